/*
 * Turns a JSON payload holding either an array of keys or one bare key object into a List of
 * RestKey. Each element goes through the Gson context, so any adapter registered for RestKey still
 * applies.
 */
package com.callebex.sdk.api.serializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.callebex.sdk.api.dto.rest.RestKey;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RestKeyListDeserializer implements JsonDeserializer<List<RestKey>> {

    @Override
    public List<RestKey> deserialize(JsonElement json,
                                     Type type,
                                     JsonDeserializationContext context) {
        List<RestKey> keyList = new ArrayList<>();
        // An empty array gives an empty list, and a single object gives a one-element list.
        if (json.isJsonArray()) {
            JsonArray asJsonArray = json.getAsJsonArray();
            for (JsonElement jsonElement : asJsonArray) {
                keyList.add((RestKey) context.deserialize(jsonElement,RestKey.class));
            }
        }
        else if (json.isJsonObject()) {
            keyList.add((RestKey) context.deserialize(json,RestKey.class));
        }
        else {
            // Strings, numbers and JSON null end here, and the message names the JsonElement
            // subclass, not the JSON text.
            throw new RuntimeException("Unexpected JSON type: " + json.getClass());
        }
        return keyList;
    }
}
