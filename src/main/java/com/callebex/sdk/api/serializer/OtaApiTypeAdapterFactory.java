/*
 * Gson factory that wraps the adapter Gson would otherwise pick for any type. Reading first strips
 * an "ota-api" wrapper object, while writing passes values through unchanged. Both directions are
 * guarded by nullSafe, so JSON null and null values never reach the delegate.
 */
package com.callebex.sdk.api.serializer;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OtaApiTypeAdapterFactory implements TypeAdapterFactory {
	public <T> TypeAdapter<T> create(final Gson gson,final TypeToken<T> type) {
		// getDelegateAdapter skips this factory, so the wrapper does not recurse into itself.
		final TypeAdapter<T> delegate=gson.getDelegateAdapter(this,type);
		final TypeAdapter<JsonElement> elementAdapter=gson.getAdapter(JsonElement.class);
		return new TypeAdapter<T>() {
			public void write(JsonWriter writer,
					T value) throws IOException {
				delegate.write(writer,value);
			}

			public T read(JsonReader input) throws IOException {
				JsonElement jsonElement=elementAdapter.read(input);
				// unwrap the "ota-api" envelope when present
				if(jsonElement.isJsonObject()) {
					JsonObject jsonObject=jsonElement.getAsJsonObject();
					// Example: {"ota-api":{"id":1}} reaches the delegate as {"id":1}, but if
					// "ota-api" holds a string or an array, the whole outer object is passed on.
					if(jsonObject.has("ota-api")&&jsonObject.get("ota-api").isJsonObject()) {
						jsonElement=jsonObject.get("ota-api");
					}
				}
				return delegate.fromJsonTree(jsonElement);
			}
		}.nullSafe();
	}
}
