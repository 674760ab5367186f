/*
 * Forwards crash-reporting calls from the CrashReporter interface to Crashlytics, looking up the
 * FirebaseCrashlytics instance again on every call instead of holding it in a field.
 */
package com.lordedex.api.analytics.reporting

import com.google.firebase.crashlytics.FirebaseCrashlytics

class FirebaseCrashlyticsCrashReporter : CrashReporter {
    override val crashOccurrenceInfo: Boolean
        get() = FirebaseCrashlytics.getInstance().didCrashOnPreviousExecution()

    override fun setCustomerId(customerId: Long?) {
        // A null id is routed through clearCustomerId, so the stored user id is overwritten rather
        // than left unchanged.
        if (customerId != null) FirebaseCrashlytics.getInstance().setUserId(customerId.toString()) else clearCustomerId()
    }

    override fun clearCustomerId() {
        FirebaseCrashlytics.getInstance().setUserId("")
    }

    override fun logException(throwable: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    override fun log(message: String) {
        FirebaseCrashlytics.getInstance().log(message)
    }
}
