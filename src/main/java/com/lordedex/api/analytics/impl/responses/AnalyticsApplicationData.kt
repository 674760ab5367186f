/*
 * Holds the application and SDK version fields that Gson writes under snake_case JSON keys, and
 * each field defaults to the same version string when a Kotlin caller leaves it out.
 */
package com.lordedex.api.analytics.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The fields are private, yet Gson still reads them by reflection, so they appear in the JSON
 * while Kotlin callers cannot read them back.
 */
data class AnalyticsApplicationData(
    @Expose
    @SerializedName("app_version")
    private val appVersion: String = "1.0.0",
    @Expose
    @SerializedName("app_build")
    private val appBuild: String = "1.0.0",
    @Expose
    @SerializedName("sdk_build")
    private val sdkBuild: String = "1.0.0",
    @Expose
    @SerializedName("target")
    private val target: String = "1.0.0",
    @Expose
    @SerializedName("sdk_version")
    private val sdkVersion: String = "1.0.0"
)
