/*
 * Maps a Gson damage response. It holds lookup lists of damage types and locations, plus reports
 * that refer to them by numeric id. A report links to a Location through the location's id, not
 * its code name.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DamageInfo(
    @Expose
    val types: List<Type>,
    @Expose
    val locations: List<Location>,
    @Expose
    @SerializedName("damage_reports")
    val reports: List<Report>,
    @Expose
    @SerializedName("new_damages")
    internal var newDamages: List<Report> = ArrayList()
) {
    /**
     * Returns true when any report's location equals this location's id. For example, id 7 with
     * reports at locations 3 and 7 gives true, and an empty report list gives false.
     */
    fun isDamagedAt(location: Location): Boolean {
        return reports.find { it.location == location.id } != null
    }

    data class Type(
        @Expose
        val id: Long,
        @Expose
        @SerializedName("damage_type_code")
        val name: String
    )

    data class Location(
        @Expose
        @SerializedName("damage_location_code")
        val name: String,
        @Expose
        val id: Long,
        @Expose
        @SerializedName("image_url")
        val imageUrl: String?
    )

    data class Report(
        @Expose
        internal val vehicle: Long,
        @Expose
        internal val type: Long,
        @Expose
        val location: Long,
        @Expose
        @SerializedName("reported_by_customer")
        internal val reportedByCustomer: Long
    )
}
