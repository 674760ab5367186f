/*
 * Stand-in for gson-jodatime's Converters (not served): registers a Gson type adapter for Joda's DateTime,
 * written and read as ISO 8601 text.
 */
package com.fatboyindustrial.gsonjodatime;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public final class Converters {
    private Converters() {
    }

    public static GsonBuilder registerAll(GsonBuilder builder) {
        builder.registerTypeAdapter(DateTime.class, (JsonSerializer<DateTime>) (src, type, context) ->
                new JsonPrimitive(ISODateTimeFormat.dateTime().print(src)));
        builder.registerTypeAdapter(DateTime.class, (JsonDeserializer<DateTime>) (json, type, context) ->
                json.getAsString().isEmpty() ? null : ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(json.getAsString()));
        return builder;
    }
}
