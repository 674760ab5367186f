/*
 * Adds a SharedPreferences extension that deletes one key and saves asynchronously.
 */
package app.prefs

import android.content.SharedPreferences

fun SharedPreferences.removePreference(key: String) =
    edit()
        .run {
            remove(key)
            apply()
        }
