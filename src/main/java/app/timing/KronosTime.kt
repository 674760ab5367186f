/*
 * Pairs a millisecond POSIX time with optional milliseconds since the last NTP sync.
 */
package app.timing

data class KronosTime(
    val posixTimeMs: Long,
    val timeSinceLastNtpSyncMs: Long?)
