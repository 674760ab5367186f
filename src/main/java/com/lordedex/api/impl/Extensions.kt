/*
 * Provides helpers that convert between strings, Dates and time zones, and that present a
 * coroutine Job as a Request.
 */
package com.lordedex.api.impl

import com.lordedex.api.impl.utils.DateUtil
import com.lordedex.api.interfaces.Request
import java.text.ParseException
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.Job
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * Passes the instant through a Joda DateTime in the given zone, then converts it back to
 * java.util.Date.
 */
internal fun Date.adjustTimeZone(timeZone: TimeZone): Date {
    return DateTime(this).toDateTime(DateTimeZone.forTimeZone(timeZone)).toDate()
}

/**
 * Converts Date-Time string into Date Time object using [DateUtil]
 */
internal fun String.convertToDateTime(): Date {
    try {
        return DateUtil.parse(this)
    } catch (e: ParseException) {
        // Callers see only IllegalArgumentException, with a message that quotes the string that
        // could not be parsed.
        throw IllegalArgumentException(
            String.format(
                "Unable to parse date-time string of \"%1\$s\".",
                this
            )
        )
    }
}

internal fun Date.convertToDateTimeString(): String {
    return DateUtil.formatToDateTimeString(this)
}

internal fun Job.toRequest(): Request {
    return object : Request {
        override fun isDone(): Boolean = this@toRequest.isCompleted

        /**
         * The Job is cancelled the same way whatever mayInterruptIfRunning says.
         */
        override fun cancel(mayInterruptIfRunning: Boolean) {
            this@toRequest.cancel()
        }

        override fun isCancelled(): Boolean = this@toRequest.isCancelled
    }
}
