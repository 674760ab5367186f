/*
 * Builds a FacilityDisplayHours from a JSON object by reading its "title" string and passing each
 * element of its "hours" array through serializeToStringMap.
 */
package com.lordedex.api.impl.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.lordedex.api.impl.responses.FacilityLocationDisplay.FacilityDisplayHours
import java.lang.reflect.Type

internal object FacilityDisplayHoursAdapter : JsonDeserializer<FacilityDisplayHours> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): FacilityDisplayHours {
        val jsonObject = json.asJsonObject
        // Both "title" and "hours" must be present, because a missing key gives null here and the
        // call made on it then throws.
        val title = jsonObject["title"].asString
        val hoursElem = jsonObject["hours"]
        // A non-array "hours" value yields no hours
        val hours: List<Map<String, String>> = if (hoursElem.isJsonArray) {
            hoursElem.asJsonArray.map(::serializeToStringMap)
        } else emptyList()
        return FacilityDisplayHours(title, hours)
    }
}
