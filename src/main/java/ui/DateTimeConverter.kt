/*
 * Converts java.util.Date values to Joda DateTime, compares calendar days and formats times.
 * Formatting either uses a service's time zone, giving an empty result when there is none, or a
 * locale-adapted pattern applied to a list of times.
 */
package ui

import android.text.format.DateFormat
import com.lordedex.api.impl.responses.Service
import com.lordedex.massiv.util.DateFormatUtils
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

// ---------------------------------------------------------------------------------------------------------------------
// DateTime
// ---------------------------------------------------------------------------------------------------------------------
fun Date.toDateTimeInZone(timeZone: TimeZone): DateTime = DateTime(this).toDateTime(DateTimeZone.forTimeZone(timeZone))

fun Date.toDateTime(): DateTime = DateTime(this).toDateTime()

fun Date.isSameDay(date: Date): Boolean {
    val calendar = Calendar.getInstance()
    val calendar2 = Calendar.getInstance()
    calendar.time = date
    calendar2.time = this

    // Both calendars use the device default zone, so the day boundary follows that zone and not
    // any service zone.
    return (calendar.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR) &&
            calendar.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR))
}

fun Date.formatDate(service: Service?, format: String): String {
    val formatted = service?.let {
        service.timeZone?.let {
            DateFormatUtils.formatDateTimeWithPattern(this.toDateTimeInZone(it),
                format).toString()
        }
    }
    return formatted ?: ""
}

fun DateTime.toDate(): Date {
    // Rebuilds the Date from the wall-clock fields, read in this DateTime's own zone.
    return toLocalDateTime().toDate(zone.toTimeZone())
}

fun ArrayList<DateTime>.formatTimes(format: String): Array<String> {
    val timePattern: String = DateFormat.getBestDateTimePattern(Locale.getDefault(), format)
    val fmto: DateTimeFormatter = DateTimeFormat.forPattern(timePattern)
    val result = ArrayList<String>()

    this.forEach {
        // Example: with skeleton hm in a US locale, 3:05 PM prints as 3:05 pm.
        result.add(fmto.print(it).lowercase(Locale.getDefault()))
    }

    return result.toTypedArray()
}
