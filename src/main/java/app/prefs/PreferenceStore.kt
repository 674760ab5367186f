/*
 * Wraps one private SharedPreferences file holding the endpoint, tokens, Bluetooth rental
 * identifiers, rental and vehicle ids, and a sync-pending flag. Getters read fixed keys, setters
 * write one key per edit, and clear methods delete a key through removePreference. An absent
 * string key reads as an empty string, so callers must test for emptiness.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences

class PreferenceStore(context: Context) {

    /**
     * Instances opening the same file name within a process share one backing store, so values
     * written through one are seen by the others.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences("callebex_shared_preferences", Context.MODE_PRIVATE)

    fun getBaseEndpoint(): String =
        prefs.getString("baseEndpoint", "")!!

    fun getEnvironmentToken(): String =
        prefs.getString("environmentToken", "")!!

    fun getSessionToken(): String =
        prefs.getString("sessionToken", "")!!

    fun getAuthToken(): String =
        prefs.getString("authToken", "")!!

    fun getBluetoothRentalEventId(): String =
        prefs.getString("bluetoothRentalEventId", "")!!

    fun getBluetoothAccessDeviceId(): String =
        prefs.getString("bluetoothAccessDeviceId", "")!!

    fun getRentalId(): String =
        prefs.getString("rentalId", "")!!

    /**
     * Returns -1 when no vehicle id has been stored.
     */
    fun getVehicleId(): Long =
        prefs.getLong("vehicleId", -1L)

    fun isSyncPending(): Boolean =
        prefs.getBoolean("isSyncPending", false)

    /**
     * Like the other setters, apply updates memory at once and writes to disk in the background,
     * so an immediate read already sees the value.
     */
    fun setBaseEndpoint(authToken: String) =
        prefs.edit().putString("baseEndpoint", authToken).apply()

    fun setEnvironmentToken(envToken: String) =
        prefs.edit().putString("environmentToken", envToken).apply()

    fun setSessionToken(envToken: String) =
        prefs.edit().putString("sessionToken", envToken).apply()

    fun setAuthToken(authToken: String) =
        prefs.edit().putString("authToken", authToken).apply()

    fun setBluetoothRentalEventId(bluetoothRentalEventId: String) =
        prefs.edit().putString("bluetoothRentalEventId", bluetoothRentalEventId).apply()

    fun setBluetoothAccessDeviceId(bluetoothAcccessDeviceId: String) =
        prefs.edit().putString("bluetoothAccessDeviceId", bluetoothAcccessDeviceId).apply()

    fun setRentalId(rentalId: String) =
        prefs.edit().putString("rentalId", rentalId).apply()

    // Written synchronously, unlike the other values
    fun setSyncPending(syncPending: Boolean) {
        // commit blocks the calling thread until the disk write finishes; its success result is
        // discarded.
        prefs.edit().putBoolean("isSyncPending", syncPending).commit()
    }

    fun clearAuthToken() =
        prefs.removePreference("authToken")

    fun clearSessionToken() =
        prefs.removePreference("sessionToken")

    fun clearBluetoothRentalEventId() =
        prefs.removePreference("bluetoothRentalEventId")

    fun clearBluetoothAccessDeviceId() =
        prefs.removePreference("bluetoothAccessDeviceId")

    fun clearRentalId() =
        prefs.removePreference("rentalId")
}
