/*
 * Gson adapter that writes a Joda DateTime as a JSON string from its toString form, and reads it
 * back by passing the element's string to the DateTime string-parsing constructor.
 */
package com.callebex.sdk.api.serializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

/**
 * Utilities to serialize and deserialize DateTime values
 */
public class DateTimeSerializer implements JsonDeserializer<DateTime>,JsonSerializer<DateTime> {

    @Override
    public JsonElement serialize(DateTime dateTime,
                                 Type typeOfSrc,
                                 JsonSerializationContext context) {
        // Joda's toString gives an ISO-8601 timestamp with an offset, which the string constructor
        // in deserialize parses back.
        return new JsonPrimitive(dateTime.toString());
    }

   @Override
    public DateTime deserialize(JsonElement json,
                                Type typeOfT,
                                JsonDeserializationContext context) throws
                                                                    JsonParseException {
        // A non-string element such as a JSON object makes getAsString throw instead of returning
        // a value.
        return new DateTime(json.getAsString());
    }

}
