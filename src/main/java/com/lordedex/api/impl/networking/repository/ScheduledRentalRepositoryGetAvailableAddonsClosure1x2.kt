/*
 * Identity transform that returns the add-on list unchanged, with no filtering or mapping.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.addon.AddOn

internal object ScheduledRentalRepositoryGetAvailableAddonsClosure1x2 : (List<AddOn>) -> List<AddOn> {
    override fun invoke(result: List<AddOn>): List<AddOn> {
        return result
    }
}
