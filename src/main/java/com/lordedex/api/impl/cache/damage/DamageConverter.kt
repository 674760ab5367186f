/*
 * Lets Room keep a DamageInfo in a single text column by writing it to a JSON string with a new
 * Gson and parsing it back.
 */
package com.lordedex.api.impl.cache.damage

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lordedex.api.impl.responses.DamageInfo
import java.lang.reflect.Type

internal class DamageConverter
{
    @TypeConverter
    fun fromDamageInfo(value: DamageInfo): String {
        return Gson().toJson(value)
    }

    @TypeConverter
    fun toDamageInfo(json: String?): DamageInfo {
        val type: Type = object: TypeToken<DamageInfo>() { }.type
        return Gson().fromJson(json, type)
    }
}
