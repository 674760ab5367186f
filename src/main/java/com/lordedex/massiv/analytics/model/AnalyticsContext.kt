/*
 * Builds one snapshot of where an analytics event comes from through fromContext, the only way to
 * create it since the constructor is private. Gson writes each property under its snake_case key.
 */
package com.lordedex.massiv.analytics.model

import android.content.Context
import android.os.Build
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lordedex.api.impl.utils.SdkSupportUtil
import java.util.Locale

/** The app and device an analytics event comes from, sent as the event's "context". */
class AnalyticsContext private constructor(
    @Expose @SerializedName("app_package") val appPackage: String,
    @Expose @SerializedName("app_version") val appVersion: String?,
    @Expose @SerializedName("device_manufacturer") val deviceManufacturer: String,
    @Expose @SerializedName("device_model") val deviceModel: String,
    @Expose @SerializedName("os_version") val osVersion: String,
    @Expose @SerializedName("locale") val locale: String
) {
    companion object {
        /**
         * Takes the package name from the context and the other fields from device-wide values.
         * Only appVersion may be null. The locale is its toString form, such as en_US.
         */
        fun fromContext(context: Context): AnalyticsContext = AnalyticsContext(
            context.packageName,
            SdkSupportUtil.appVersionName,
            Build.MANUFACTURER,
            Build.MODEL,
            Build.VERSION.RELEASE,
            Locale.getDefault().toString()
        )
    }
}
