package com.lordedex.api.analytics.reporting

/** Where the app reports exceptions and breadcrumbs, and the customer they belong to. */
interface CrashReporter {
    val crashOccurrenceInfo: Boolean

    fun setCustomerId(customerId: Long?)

    fun clearCustomerId()

    fun logException(throwable: Throwable)

    fun log(message: String)

    companion object {
        private val reporter: CrashReporter by lazy { FirebaseCrashlyticsCrashReporter() }

        @JvmStatic
        fun getInstance(): CrashReporter = reporter
    }
}
