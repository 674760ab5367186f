package com.lordedex.api.impl.utils

import com.lordedex.api.impl.utils.date.DateProvider

/** A value held with the time it stops being fresh ([timeUntilExpiration] from creation). */
class Expiration<T>(
    val data: T,
    timeUntilExpiration: TimeUntilExpiration,
    private val dateProvider: DateProvider = DateProvider()
) {
    private val expiresAtMillis: Long =
        dateProvider.currentDate().time + timeUntilExpiration.expirationTimeInSeconds * 1000L

    val isExpired: Boolean
        get() = dateProvider.currentDate().time >= expiresAtMillis

    fun isNotExpired(): Boolean = !isExpired
}
