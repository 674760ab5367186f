package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * A service region with its GeoJSON shape and restriction level.
 *
 */
data class ServiceRegion(
       @Expose
       val id: Long,

       @Expose
       @SerializedName("shape")
       val geoJson: JSONObject,

       @Expose
       @SerializedName("currently_enforced_restriction")
       internal val currentlyEnforcedRestriction: String?,

       @Expose
       @SerializedName("restriction")
       internal val oldRestriction: String
) {
    enum class Restriction {
        SERVICEABLE,
        UNSERVICED,
        HIDDEN
    }

    // Fall back to the old restriction field when the currently enforced one is missing.
    val restriction: Restriction
        get() = getRestrictionValue(currentlyEnforcedRestriction ?: oldRestriction)

    private fun getRestrictionValue(restriction: String) =
            when (restriction) {
                "unserviced" -> Restriction.UNSERVICED
                "hidden" -> Restriction.HIDDEN
                else -> Restriction.SERVICEABLE
            }
}
