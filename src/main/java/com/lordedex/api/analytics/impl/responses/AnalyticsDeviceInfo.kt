/*
 * Gson model describing the device for analytics, with each field marked @Expose under a
 * snake_case JSON name.
 */
package com.lordedex.api.analytics.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * When they are omitted, advertisingId, uuid and deviceId default to empty strings and os defaults
 * to Android. Every field except os is private, so code outside the class can read these values
 * only through serialization or, for uuid, the UUID getter.
 */
data class AnalyticsDeviceInfo(
    @SerializedName("os_version") @Expose private val osVersion: String,
    @SerializedName("model") @Expose private val model: String,
    @SerializedName("manufacturer") @Expose private val manufacturer: String,
    @SerializedName("version") @Expose private val version: Int,
    @SerializedName("advertising_id") @Expose private val advertisingId: String? = "",
    @SerializedName("uuid") @Expose private val uuid: String = "",
    @SerializedName("device_id") @Expose private val deviceId: String? = "",
    @SerializedName("os") @Expose val os: String = "Android") {
  /**
   * Module-internal access to the device UUID.
   */
  internal val UUID: String
    get() = uuid
}
