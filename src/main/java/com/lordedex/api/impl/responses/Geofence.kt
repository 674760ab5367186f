/*
 * Describes a geofence as deserialized by Gson: an id, notification content, an optional location
 * and radius, and display flags. Every field except id may be missing and is therefore nullable.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Geofence(
    @Expose
    val id: Long,

    @Expose
    @SerializedName("content")
    val appNotificationInfos: List<AppNotificationInfo>?,

    @Expose
    @SerializedName("location")
    val location: LocationPlus?,

    @Expose
    @SerializedName("radius")
    val radius: Float?,

    @Expose
    @SerializedName("show_pre_reservation")
    val showPreReservation: Boolean?,

    @Expose
    @SerializedName("show_in_booking")
    val showInBooking: Boolean?
)
