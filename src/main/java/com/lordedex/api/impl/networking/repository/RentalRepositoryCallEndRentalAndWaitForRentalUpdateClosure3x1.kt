/*
 * Wait predicate for ending a rental: true only when the rental is non-null and completed; null
 * gives false.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.Rental

internal object RentalRepositoryCallEndRentalAndWaitForRentalUpdateClosure3x1 : (Rental?) -> Boolean {
    override fun invoke(rental: Rental?): Boolean = rental?.isCompleted ?: false
}
