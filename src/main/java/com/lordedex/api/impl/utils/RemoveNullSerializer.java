/*
 * Gson serializer for lists that writes a JSON array with null items dropped, sharing one instance
 * that holds no state.
 */
package com.lordedex.api.impl.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.List;

import timber.log.Timber;

import kotlin.collections.CollectionsKt;

public final class RemoveNullSerializer implements JsonSerializer<List<? extends Object>> {
    public static final RemoveNullSerializer INSTANCE = new RemoveNullSerializer();

    private RemoveNullSerializer() {
    }

    /**
     * A null list yields an empty array rather than JSON null; for example [a, null, b] becomes a
     * two-element array holding the serialized forms of a and b.
     */
    @Override
    public JsonElement serialize(List<? extends Object> list, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonArray jsonArray = new JsonArray();
        if (list != null) {
            for (Object obj : CollectionsKt.filterNotNull(list)) {
                // Without a context no item can be serialized, so every item is skipped and the
                // array stays empty.
                if (jsonSerializationContext == null) {
                    continue;
                }
                JsonElement serialize = jsonSerializationContext.serialize(obj);
                // A null result from the context is skipped silently, unlike a JSON null result,
                // which is logged below.
                if (serialize == null) {
                    continue;
                }
                // Items that serialize to JSON null are logged as errors and left out instead of
                // being written as null entries.
                if (!serialize.isJsonNull()) {
                    jsonArray.add(serialize);
                } else {
                    Timber.e("Failed to serialize " + obj);
                }
            }
        }
        return jsonArray;
    }
}
