/*
 * Describes one analytics event record as Gson maps it to JSON, nesting the application data and a
 * device object alongside free-form metadata and identifiers for session, tenant and user.
 */
package com.lordedex.api.analytics.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only type, role and roleObjectId have defaults, so anyone constructing this must supply every
 * other field; userId may be null, and Gson leaves null fields out unless it is configured to
 * serialize nulls.
 */
data class AnalyticsData(
    @Expose
    @SerializedName("type")
    val type: String = "MA.SESSION_CREATION",
    @Expose
    @SerializedName("timestamp")
    val timestamp: String,
    @Expose
    @SerializedName("role")
    val role: String = "customer",
    @Expose
    @SerializedName("role_object_id")
    val roleObjectId: Long = 5,
    @Expose
    @SerializedName("user_id")
    val userId: Long?,
    @Expose
    @SerializedName("session_id")
    val session_id: String,
    @Expose
    @SerializedName("tenant_id")
    val tenantId: String,
    @Expose
    @SerializedName("application")
    val application: AnalyticsApplicationData,
    @Expose
    @SerializedName("metadata")
    val metadata: Map<String, Any>,
    @Expose
    @SerializedName("locale")
    val locale: String,
    @Expose
    @SerializedName("device")
    val device: AnalyticsDeviceInfo
)
