/*
 * Wraps a device info object so that Gson nests it under a single device key.
 */
package com.lordedex.api.analytics.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AnalyticsDeviceContext(
    @Expose
    @SerializedName("device")
    private val deviceInfo: AnalyticsDeviceInfo
)
