package com.lordedex.api.impl.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.lordedex.api.impl.responses.FacilityLocationDisplay
import com.fatboyindustrial.gsonjodatime.Converters
import org.json.JSONObject

/**

Gets a statically safe gson util class to use throughout the repository.
 */
object GsonUtil {
    // the builder first gets the date time type adapters registered
    val GSON: Gson = Converters.registerAll(GsonBuilder()).run{
        excludeFieldsWithoutExposeAnnotation()
        registerTypeAdapter(JSONObject::class.java, JSONObjectAdapter)
        registerTypeAdapter(FacilityLocationDisplay.FacilityDisplayHours::class.java, FacilityDisplayHoursAdapter)
        registerTypeAdapter(List::class.java, RemoveNullSerializer.INSTANCE)
        create()
    }
}
