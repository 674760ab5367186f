/*
 * Holds reporting limits that Gson reads from JSON.
 */
package com.lordedex.api.analytics.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Both values are nullable and stay null when the matching JSON key is absent.
 */
data class AnalyticsSettings(
    @Expose
    @SerializedName("minimum_reporting_interval")
    internal val reportingInterval: Int?,
    @SerializedName("maximum_batch_size")
    internal val batchSize: Int?
)
