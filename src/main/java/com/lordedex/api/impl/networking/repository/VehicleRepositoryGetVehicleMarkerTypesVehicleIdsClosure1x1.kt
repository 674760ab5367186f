/*
 * Firebase value listener that reads a snapshot as a map of vehicle marker types keyed by Long and
 * passes only the keys to the complete callback. Gson serializes the snapshot value to JSON and
 * then parses it back into that typed map.
 */
package com.lordedex.api.impl.networking.repository

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.lordedex.api.impl.responses.VehicleMarkerType
import com.lordedex.api.impl.utils.GsonUtil
import timber.log.Timber

class VehicleRepositoryGetVehicleMarkerTypesVehicleIdsClosure1x1 internal constructor(
    private val complete: (List<Long>) -> Unit,
) : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        val type = object : TypeToken<Map<Long, VehicleMarkerType>>() {}.type

        // A JsonSyntaxException is logged and treated as no data, so complete still runs with an
        // empty list.
        val result = try {
            val json = GsonUtil.GSON.toJson(dataSnapshot.value)
            GsonUtil.GSON.fromJson<Map<Long, VehicleMarkerType>>(json, type)
        } catch (e: JsonSyntaxException) {
            Timber.d(e)
            null
        }

        // A null parse result, including one from a null snapshot value, also ends in an empty
        // list.
        val ids = mutableListOf<Long>()
        result?.let { map ->
            ids.addAll(map.keys)
        }
        complete(ids)
    }

    /**
     * Cancellation does nothing, so complete is never called when the listener is cancelled.
     */
    override fun onCancelled(databaseError: DatabaseError) {}
}
