/*
 * Turns a VehicleConditionDetailsInternal into JSON and back with a new default Gson on each call.
 */
package com.lordedex.api.impl.cache.condition

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal class VehicleConditionTypeConverter {
    fun fromData(details: VehicleConditionDetailsInternal): String {
        val gson = Gson()
        return gson.toJson(details)
    }

    fun toData(json: String): VehicleConditionDetailsInternal {
        val gson = Gson()
        // The TypeToken supplies the full target type to Gson's fromJson.
        val type = object : TypeToken<VehicleConditionDetailsInternal>() {}.type
        return gson.fromJson(json, type)
    }
}
