package com.lordedex.api.impl.utils

import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

/** Serializes [obj] with [GsonUtil.GSON] and reads it back as a map of its fields. */
fun <T> serializeToMap(obj: T): Map<String, Any> =
    GsonUtil.GSON.fromJson(GsonUtil.GSON.toJson(obj), object : TypeToken<Map<String, Any>>() {}.type)

/** Reads a JSON object as a map of its keys to their string values. */
fun serializeToStringMap(json: JsonElement): Map<String, String> =
    json.asJsonObject.entrySet().associate { it.key to it.value.asString }
