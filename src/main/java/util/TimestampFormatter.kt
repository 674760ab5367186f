package util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Formats a moment as ISO 8601, in UTC or with this device's offset. */
object TimestampFormatter {
    fun format(date: Date, convertToUtc: Boolean = false): String =
        SimpleDateFormat(if (convertToUtc) "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" else "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US)
            .apply { if (convertToUtc) timeZone = TimeZone.getTimeZone("UTC") }
            .format(date)
}
