/*
 * Holds a service status reply decoded from JSON with Gson, where each property takes its value
 * from the snake_case key named in its SerializedName annotation and every property except id is
 * nullable.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The id property has no SerializedName, so Gson reads it from the JSON key that matches the
 * property name, id.
 */
data class SystemStatus(
    @Expose
    val id: Long,

    @SerializedName("avg_pickup_time")
    @Expose
    val averagePickupTime: Int? = null,

    @SerializedName("message")
    @Expose
    val message: String? = null,

    @SerializedName("num_drivers")
    @Expose
    val numDrivers: Int? = null,

    @SerializedName("num_drivers_online")
    @Expose
    val numDriversOnline: Int? = null,

    @SerializedName("num_drivers_paused")
    @Expose
    val numDriversPaused: Int? = null,

    @SerializedName("num_lift_equipped_drivers")
    @Expose
    val numLiftEquippedDrivers: Int? = null,

    @SerializedName("service_available")
    @Expose
    val serviceAvailable: Boolean? = null,

    @SerializedName("service_state")
    @Expose
    val serviceState: String? = null,

    @SerializedName("show_message")
    @Expose
    val isShowMessage: Boolean? = null
    )
