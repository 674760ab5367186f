/*
 * Bridges org.json JSONObject and Gson's tree model: deserialize re-parses the element's JSON text
 * into a JSONObject, while serialize builds a new JsonObject key by key, handing each value back
 * to the Gson context so its registered adapters apply.
 */
package com.lordedex.api.impl.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import org.json.JSONException
import org.json.JSONObject

internal object JSONObjectAdapter : JsonSerializer<JSONObject?>,
    JsonDeserializer<JSONObject?> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): JSONObject? {
        return json?.let{
            try {
                // Parsing the element's text means any non-object element, such as an array,
                // throws here.
                JSONObject(json.toString())
            } catch (e: JSONException) {
                e.printStackTrace()
                // Wrapped so Gson callers see Gson's own parse exception type.
                throw JsonParseException(e)
            }
        }
    }


    override fun serialize(
        src: JSONObject?,
        typeOfSrc: Type,
            context: JsonSerializationContext
    ): JsonElement? {
        if (src == null) return null
         var output = JsonObject()
        src.let{
            val keys: Iterator<String> = src.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = src.opt(key)
                // The value's runtime class picks the adapter, so nested JSONObjects come back
                // through this serializer.
                val element = context.serialize(value, value::class.java)
                output.add(key, element)
            }
        }

        return output
    }
}
