/*
 * Identity transform that returns the station list unchanged, with no filtering or mapping.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.Station

internal object ScheduledRentalRepositoryGetStationsClosure1x2 : (List<Station>) -> List<Station> {
    override fun invoke(result: List<Station>): List<Station> {
        return result
    }
}
