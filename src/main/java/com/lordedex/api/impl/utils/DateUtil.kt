/*
 * Converts between java.util.Date and the server's strings through Joda-Time formatters that this
 * object builds once.
 */
package com.lordedex.api.impl.utils

import java.util.Date
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.ISODateTimeFormat

/** The server's date forms: ISO 8601 date-times ("2022-03-01T10:15:00.000+01:00") and plain dates ("2022-03-01"). */
object DateUtil {
    private val dateTimeFormat = ISODateTimeFormat.dateTime()
    private val dateFormat = DateTimeFormat.forPattern("yyyy-MM-dd")

    /**
     * Keeps the string's own offset while parsing, then takes the instant; malformed input makes
     * Joda throw.
     */
    @JvmStatic
    fun parse(dateTime: String): Date = ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(dateTime).toDate()

    @JvmStatic
    fun convertToDateTime(dateTimes: List<String>): List<Date> = dateTimes.map { parse(it) }

    /**
     * No zone is set on this formatter, so the day is taken in Joda's default zone.
     */
    @JvmStatic
    fun formatToDateString(date: Date): String = dateFormat.print(date.time)

    /**
     * Uses the device's zone by default; with utc true the printed offset is zero.
     */
    @JvmStatic
    @JvmOverloads
    fun formatToDateTimeString(date: Date, utc: Boolean = false): String =
        dateTimeFormat.withZone(if (utc) DateTimeZone.UTC else DateTimeZone.forTimeZone(TimeZone.getDefault())).print(date.time)

    @JvmStatic
    fun getCurrentTimeInUtcFormat(): String = formatToDateTimeString(DateTime.now().toDate(), true)
}
