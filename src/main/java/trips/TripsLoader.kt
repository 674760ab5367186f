package trips

import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Lordedex

/** Looks whether the customer has upcoming trips, to open the trips screen on the list that has something to show. */
class TripsLoader(private val lordedex: Lordedex) {

    enum class Period { PAST, PAST_AND_UPCOMING }

    fun loadTrips(onError: (Error) -> Unit, onLoaded: (Period) -> Unit) {
        var observable: com.lordedex.api.interfaces.Observable? = null
        observable = lordedex.getUpcomingTripActivities(onError, 1, false, false) { upcoming ->
            observable?.dispose()
            onLoaded(if (upcoming.isEmpty()) Period.PAST else Period.PAST_AND_UPCOMING)
        }
    }
}
