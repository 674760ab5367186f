/*
 * Pairs a marker type's numeric id with an optional name that can be changed.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class VehicleMarkerType(
    @Expose
    val id: Long,
    @SerializedName("name")
    @Expose
    var name: String?
)
