/*
 * Typed helpers over SharedPreferences. Reads pick the matching getter from the reified type and
 * fall back to fixed defaults. Writes go through the androidx edit block, which applies changes in
 * the background unless commit is true, in which case it writes synchronously. Sets of strings
 * take the fallback branch of both the read and the write.
 */
package com.lordedex.api.impl.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

private const val CORE_SHARED_PREFERENCES_FILENAME = "Prefs"
private const val MASSIV_SHARED_PREFERENCES_FILENAME = "Massiv Shared Preferences"

/**
 * Opens the private preferences file named by the constant above; each call asks the Context for
 * that file by name.
 */
fun MassivSharedPreferences(context: Context): SharedPreferences = context.getSharedPreferences(
    MASSIV_SHARED_PREFERENCES_FILENAME,
    Context.MODE_PRIVATE
)

inline fun <reified T> SharedPreferences.get(key: String, defaultValue: T? = null): T {
    return when(T::class){
        // When defaultValue is null or of another type, the built-in fallback is used, so
        // get<Int>("k") on a missing key returns -1, not null.
        String::class -> getString(key, defaultValue as? String ?: "") as T
        Int::class -> getInt(key, defaultValue as? Int ?: -1) as T
        Boolean::class -> getBoolean(key, defaultValue as? Boolean ?: false) as T
        Float::class -> getFloat(key, defaultValue as? Float ?: -1F) as T
        Long::class -> getLong(key, defaultValue as? Long ?: -1L) as T
        else -> {
            // Any other type is only supported when the default value is a set
            if (defaultValue !is Set<*>) throw UnsupportedOperationException("No shared pref support for ${T::class}")
            // This branch needs a non-null Set default, so get<Set<String>>("k") with no default
            // throws instead of returning an empty set.
            getStringSet(key, defaultValue as? Set<String> ?: emptySet()) as T
        }
    }
}

fun SharedPreferences.put(key: String, value: String) = edit {
    putString(key, value)
}

/**
 * commit = true writes synchronously on the calling thread, while put applies in the background.
 */
fun SharedPreferences.putAndCommit(key: String, value: String) = edit(commit = true) {
    putString(key, value)
}

fun SharedPreferences.remove(key: String) = edit {
    remove(key)
}

/**
 * The branch follows the static type T, not the runtime class of value.
 */
inline fun <reified T> SharedPreferences.put(key: String, value: T) = edit {
    when(T::class){
        Boolean::class -> putBoolean(key, value as Boolean)
        Float::class -> putFloat(key, value as Float)
        Int::class -> putInt(key, value as Int)
        Long::class -> putLong(key, value as Long)
        String::class -> putString(key, value as String)
        else -> {
            if (value !is Set<*>) throw UnsupportedOperationException("No shared pref support for ${T::class}")
            putStringSet(key, value as Set<String>)
        }
    }
}

inline fun <reified T> SharedPreferences.putAndCommit(key: String, value: T) = edit(commit = true) {
    when(T::class){
        Boolean::class -> putBoolean(key, value as Boolean)
        Float::class -> putFloat(key, value as Float)
        Int::class -> putInt(key, value as Int)
        Long::class -> putLong(key, value as Long)
        String::class -> putString(key, value as String)
        else -> {
            if (value !is Set<*>) throw UnsupportedOperationException("No shared pref support for ${T::class}")
            putStringSet(key, value as Set<String>)
        }
    }
}
