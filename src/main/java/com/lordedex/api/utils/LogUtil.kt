package com.lordedex.api.utils

import android.content.Context
import com.lordedex.api.interfaces.Error
import timber.log.Timber

/** Log lines of the SDK's background parts: errors of observers, and geofence events. */
object LogUtil {
    @JvmStatic
    fun e(error: Error) {
        Timber.e(error.throwable, "errorCode=%s", error.errorCode)
    }

    @JvmStatic
    fun geofence(context: Context, message: String) {
        Timber.tag("Geofence").i("%s: %s", context.packageName, message)
    }
}
