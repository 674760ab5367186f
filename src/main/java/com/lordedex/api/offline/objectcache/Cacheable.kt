package com.lordedex.api.offline.objectcache

import android.content.Context
import com.google.gson.Gson

/**
 * One object of type [T] kept across app starts: saved as JSON in the app's preferences under the class name.
 * [updated] tells whether it was written since this process started, and not cleared since.
 */
open class Cacheable<T>(context: Context, private val type: Class<T>) {

    private val preferences = context.applicationContext.getSharedPreferences("lordedex_object_cache", Context.MODE_PRIVATE)
    private val key = type.name
    private val gson = Gson()

    var updated = false
        private set

    fun get(): T? = preferences.getString(key, null)?.let { gson.fromJson(it, type) }

    fun set(value: T?) {
        if (value == null) {
            clear()
            return
        }
        preferences.edit().putString(key, gson.toJson(value)).apply()
        updated = true
    }

    fun clear() {
        preferences.edit().remove(key).apply()
        updated = false
    }
}
