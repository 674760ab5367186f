/*
 * Models one entry of a log's events list, keyed by category and subcategory and carrying
 * free-form data.
 */
package com.lordedex.api.analytics.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * category, subcategory and data are internal so other code in the module can read them, while
 * code is nullable.
 */
data class AnalyticsLogEvent(
    @Expose
    @SerializedName("timestamp")
    private val timestamp: String,
    @Expose
    @SerializedName("category")
    internal val category: String,
    @Expose
    @SerializedName("subcategory")
    internal val subcategory: String,
    @Expose
    @SerializedName("data")
    internal val data: Map<String, Any>,
    @Expose
    @SerializedName("code")
    private val code: Map<String, String>?
)
