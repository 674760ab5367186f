package dates

import com.lordedex.api.impl.responses.TripActivity
import java.util.Date
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/** Turns the dates and times the API offers for a trip into Joda date times. */
object TripPolicy {
    fun toDateTimes(dates: List<Date>): List<DateTime> = dates.map { DateTime(it) }

    /** The times in the given zone (the zone of the station's service). */
    fun toZonedDateTimes(dates: List<Date>, timeZone: TimeZone): List<DateTime> =
        dates.map { DateTime(it, DateTimeZone.forTimeZone(timeZone)) }

    /** Whether the trip was booked for the customer's business (B2B). */
    @JvmStatic
    fun isBusinessTrip(trip: TripActivity): Boolean = trip.isBusiness == true
}
