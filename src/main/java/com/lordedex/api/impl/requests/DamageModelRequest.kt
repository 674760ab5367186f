/*
 * Turns a map from damaged locations to damage types into a Gson body that holds only the numeric
 * ids of each pair, next to the vehicle id.
 */
package com.lordedex.api.impl.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lordedex.api.impl.responses.DamageInfo
import java.util.LinkedList

/**
 * Request body listing the damages reported for a vehicle.
 */
class DamageModelRequest(
    @Expose @SerializedName("vehicle") val vehicleId: Long,
    damageMap: Map<DamageInfo.Location, DamageInfo.Type>) {

    @Expose @SerializedName("damages") val damages = LinkedList<Damage>()

    /**
     * Adds one Damage per map entry, in the map's iteration order; map keys are unique, so each
     * location appears once, and an empty map leaves damages empty.
     */
    init {
        for ((key, value) in damageMap) {
            val locationId = key.id
            val typeId = value.id
            damages.add(Damage(locationId, typeId))
        }
    }

    class Damage(
        @Expose @SerializedName("location") val locationId: Long,
        @Expose @SerializedName("type") val typeId: Long
    )
}
