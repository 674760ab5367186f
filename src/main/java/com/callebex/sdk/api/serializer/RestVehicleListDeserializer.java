/*
 * Normalizes a JSON array of vehicles or a single vehicle object into a List of RestVehicle. Each
 * element is decoded through the Gson context, so any RestVehicle adapter applies.
 */
package com.callebex.sdk.api.serializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.callebex.sdk.api.dto.rest.RestVehicle;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RestVehicleListDeserializer implements JsonDeserializer<List<RestVehicle>> {
    public List<RestVehicle> deserialize(JsonElement json,Type typeOfT,JsonDeserializationContext context) {
        List<RestVehicle> imkrModulesList=new ArrayList<RestVehicle>();
        // An empty array yields an empty list rather than an error.
        if(json.isJsonArray()) {
            for(JsonElement jsonElement:json.getAsJsonArray()) {
                imkrModulesList.add(context.<RestVehicle>deserialize(jsonElement,RestVehicle.class));
            }
        }
        else {
            if(json.isJsonObject()) {
                imkrModulesList.add(context.<RestVehicle>deserialize(json,RestVehicle.class));
            }
            else {
                // Strings, numbers and JSON null are rejected, and the message carries only the
                // element's class name.
                throw new RuntimeException("Unexpected JSON type: "+json.getClass());
            }
        }
        return imkrModulesList;
    }
}
