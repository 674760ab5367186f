package com.lordedex.api.impl.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.lordedex.api.impl.responses.FacilityLocationDisplay
import j6.a_2
import org.json.JSONObject

/**

Gets a statically safe gson util class to use throughout the repository.
 */
object GsonUtil {
    // the builder first gets the date time type adapters registered
    val GSON: Gson = a_2.a(GsonBuilder()).run{
        excludeFieldsWithoutExposeAnnotation()
        registerTypeAdapter(JSONObject::class.java, JSONObjectAdapter)
        registerTypeAdapter(FacilityLocationDisplay.FacilityDisplayHours::class.java, FacilityDisplayHoursAdapter)
        registerTypeAdapter(List::class.java, RemoveNullSerializer)
        create()
    }
}
