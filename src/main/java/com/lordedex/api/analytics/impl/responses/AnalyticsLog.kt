/*
 * Groups a batch of log events for one session and tenant into a single payload that Gson
 * serializes.
 */
package com.lordedex.api.analytics.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The events list keeps its given order in the JSON array, Gson writes metadata values according
 * to their runtime types, and userId may be null.
 */
data class AnalyticsLog(
    @Expose
    @SerializedName("type")
    private val type: String,
    @Expose
    @SerializedName("timestamp")
    private val timestamp: String,
    @Expose
    @SerializedName("session_id")
    private val session_id: String,
    @Expose
    @SerializedName("tenant_id")
    private val tenantId: String,
    @Expose
    @SerializedName("events")
    private val events: List<AnalyticsLogEvent>,
    @Expose
    @SerializedName("metadata")
    private val metadata: Map<String, Any>,
    @Expose
    @SerializedName("user_id")
    private val userId: Long?
)
