/*
 * Keeps a registered customer id and two string ids in a private SharedPreferences file. Delegated
 * properties read from the store in their getters and write to it in their setters. The file is
 * opened lazily, on the first property access. Only the two string ids have public getters, and
 * clear resets all three values.
 */
package app.prefs2

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class PrefsStore(context: Context) {
    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences("mensa_shared_preferences", Context.MODE_PRIVATE)
    }

    // The property names are used as the preference keys
    private var registeredCustomerId by prefs.longPreference()
    private var customerId by prefs.stringPreference()
    private var mobileDeviceId by prefs.stringPreference()

    fun getCustomerId2()
            = customerId
    fun getMobileDeviceId2()
            = mobileDeviceId

    private fun SharedPreferences.longPreference(
            defaultValue: Long = 0L,
            key: (KProperty<*>) -> String = KProperty<*>::name
    ): ReadWriteProperty<Any, Long> = LongPreference(this, key, defaultValue)

    private fun SharedPreferences.stringPreference(
            defaultValue: String? = null,
            key: (KProperty<*>) -> String = KProperty<*>::name
    ): ReadWriteProperty<Any, String?> = StringPreference(this, key, defaultValue)

    fun clear() {
        // Writing 0 and null matches the delegates' defaults, so reads after clear behave like a
        // first run; a null string removes its key.
        saveRegisteredCustomerId(0)
        saveCustomerId(null)
        saveMobileDeviceId(null)
    }

    fun saveCustomerId(id: String?) {
        customerId = id
    }

    fun saveMobileDeviceId(id: String?) {
        mobileDeviceId = id
    }

    fun saveRegisteredCustomerId(id: Long) {
        registeredCustomerId = id
    }

    private class LongPreference(
            private val preferences: SharedPreferences,
            private val key: (KProperty<*>) -> String,
            private val defaultValue: Long
    ) : ReadWriteProperty<Any, Long> {
        /**
         * A missing key yields defaultValue, which is 0L through longPreference.
         */
        override operator fun getValue(thisRef: Any, property: KProperty<*>): Long =
                preferences.getLong(key(property), defaultValue)

        /**
         * apply updates the in-memory preferences at once and writes to disk asynchronously, with
         * no result reported.
         */
        override operator fun setValue(thisRef: Any, property: KProperty<*>, value: Long) =
                preferences.edit().putLong(key(property), value).apply()
    }

    private class StringPreference(
            private val preferences: SharedPreferences,
            private val key: (KProperty<*>) -> String,
            private val defaultValue: String?
    ) : ReadWriteProperty<Any, String?> {
        /**
         * Returns defaultValue, null by default, when the key is absent.
         */
        override fun getValue(thisRef: Any, property: KProperty<*>): String? =
                preferences.getString(key(property), defaultValue)

        override fun setValue(thisRef: Any, property: KProperty<*>, value: String?) =
                preferences.edit().putString(key(property), value).apply()
    }

    companion object {}
}
