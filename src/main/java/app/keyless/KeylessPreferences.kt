/*
 * Persists session values in a private SharedPreferences file through property delegates. Each var
 * reads and writes under a key equal to its own property name, so every read goes to the store,
 * and every write is queued with apply(). The store itself is opened lazily on first property
 * access.
 */
package app.keyless

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class KeylessPreferences(context: Context) {
    /**
     * Opened only on first access, so constructing this object touches no storage; the context is
     * held until then.
     */
    private val prefs by lazy {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    var keylessToken: String? by stringPreference(prefs)

    var rentalId: String? by stringPreference(prefs)

    /**
     * Reads 0 until first written, because longPreference defaults to 0.
     */
    var vehicleId: Long by longPreference(prefs)

    var cachedSynthesis: String? by stringPreference(prefs)

    /**
     * Reads false until first written, from booleanPreference's default.
     */
    var isCheckedOut by booleanPreference(prefs)

    /**
     * The key comes from nameOf, which defaults to the property name, so renaming a property
     * changes its key and leaves any value stored under the old name unread.
     */
    private fun stringPreference(preferences: SharedPreferences,
                                 default: String? = null,
                                 nameOf: (KProperty<*>) -> String = { it.name }): ReadWriteProperty<Any, String?> =
            object : ReadWriteProperty<Any, String?> {

                override fun getValue(thisRef: Any, property: KProperty<*>): String? =
                        preferences.getString(nameOf(property), default)

                // Writing null through putString removes the key, so the next read returns the
                // default again; apply() updates memory at once and writes to disk later.
                override fun setValue(thisRef: Any, property: KProperty<*>, value: String?) =
                        preferences.edit().putString(nameOf(property), value).apply()
            }

    private fun longPreference(preferences: SharedPreferences,
                               default: Long = 0,
                               nameOf: (KProperty<*>) -> String = { it.name }): ReadWriteProperty<Any, Long> =
            object : ReadWriteProperty<Any, Long> {

                override fun getValue(thisRef: Any, property: KProperty<*>): Long =
                        preferences.getLong(nameOf(property), default)

                override fun setValue(thisRef: Any, property: KProperty<*>, value: Long) =
                        preferences.edit().putLong(nameOf(property), value).apply()
            }

    private fun booleanPreference(preferences: SharedPreferences,
                                  default: Boolean = false,
                                  nameOf: (KProperty<*>) -> String = { it.name }): ReadWriteProperty<Any, Boolean> =
            object : ReadWriteProperty<Any, Boolean> {

                override fun getValue(thisRef: Any, property: KProperty<*>): Boolean =
                        preferences.getBoolean(nameOf(property), default)

                override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) =
                        preferences.edit().putBoolean(nameOf(property), value).apply()
            }

    companion object {
        private const val PREFERENCES_NAME = "geotab_shared_preferences"
    }
}
