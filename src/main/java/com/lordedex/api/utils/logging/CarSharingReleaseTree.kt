/*
 * Release Timber tree that passes through only info and error logs, and only while
 * SdkSupportUtil.isLoggingEnabled is set. Info entries go to the normal log output, while errors
 * go only to the crash reporter.
 */
package com.lordedex.api.utils.logging

import android.util.Log
import com.lordedex.api.analytics.reporting.CrashReporter
import com.lordedex.api.impl.utils.SdkSupportUtil
import timber.log.Timber

internal class CarSharingReleaseTree : Timber.DebugTree() {

    override fun createStackElementTag(element: StackTraceElement): String {
        return "$TAG_PREFIX ${super.createStackElementTag(element)} ${element.methodName}"
    }

    override fun isLoggable(tag: String?, priority: Int): Boolean {
        //only logging info/error
        return (priority == Log.INFO || priority == Log.ERROR) && SdkSupportUtil.isLoggingEnabled
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        when (priority) {
            Log.INFO -> super.log(priority, tag, message, t)
            // When a throwable is present, the exception itself is reported; when t is null, the
            // elvis branch sends just the message text instead.
            Log.ERROR -> {
                //send error to the crash reporter
                (t?.run { CrashReporter.getInstance().logException(t) })
                    ?: CrashReporter.getInstance().log(message)
            }
        }
    }

    companion object {
        private const val TAG_PREFIX = "CarSharingSDK"
    }
}
