/*
 * Stand-in for the vehicles' Bluetooth units (devices, not here). A unit opens its doors to the key that its vendor's
 * cloud has issued for it (the backend stand-in, through [keyIssuer]), locks or unlocks them on command (the phone's over
 * Bluetooth, or the backend's over the unit's own link), checks the trip out with a lock if asked, and answers with
 * its state and a signed synthesis of it, which the app hands on to the backend: the encoded state
 * "vehicleId;locked|unlocked;key;epochMillis" and its HMAC-SHA256 under the key. A unit is where its car is, and the car
 * is with the driver who drives it: it reports the phone's position (LocationUtil's, when known) as its own.
 */
package app.standin

import android.bluetooth.BluetoothAdapter
import com.fortin.connectlinkble_sdk.ble.publicApi.models.BLEResponseInfo
import com.google.android.gms.maps.model.LatLng
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.impl.utils.hasLocation
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object StandInVehicles {
    /** The vehicle a key was issued for, while it is valid; set by the backend stand-in. */
    @Volatile
    var keyIssuer: (String) -> Long? = { null }

    /** What a unit reports over its own cellular link after each command: its vehicle, whether it is locked, whether it checked the trip out and where it is. */
    @Volatile
    var telematics: (Long, Boolean, Boolean, LatLng?) -> kotlin.Unit = { _, _, _, _ -> }

    private val units = mutableMapOf<Long, Unit>()

    @Synchronized
    fun forKey(key: String): Unit? = keyIssuer(key)?.let { id -> units.getOrPut(id) { Unit(id) }.also { it.key = key } }

    /** A unit is reached over Bluetooth only: a phone's link to it opens while the phone's adapter is on. */
    @Suppress("DEPRECATION")
    fun inReach(): Boolean = BluetoothAdapter.getDefaultAdapter()?.isEnabled == true

    fun sign(info: ByteArray, key: String): ByteArray =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key.toByteArray(), "HmacSHA256")) }.doFinal(info)

    class Unit(val vehicleId: Long) {
        var key: String? = null
        var locked = true
            private set

        fun command(locked: Boolean, checkOut: Boolean = false): BLEResponseInfo {
            this.locked = locked
            telematics(vehicleId, locked, checkOut, LocationUtil.latLng.takeIf { it.hasLocation() })
            val key = key.orEmpty()
            val info = "$vehicleId;${if (locked) "locked" else "unlocked"};$key;${System.currentTimeMillis()}".toByteArray()
            return BLEResponseInfo(
                isAccessGranted = true, isEngineON = false, isEvoConnectGsmConnected = true, isFrontDriverDoorOpen = false,
                isLockedAndArmed = locked, isFrontPassengerDoorOpen = false, isGasDoorOpen = false, isRearDriverDoorOpen = false,
                isRearPassengerDoorOpen = false, isTrunkOpen = false, encodedInfo = info, hmacSignature = sign(info, key),
            )
        }
    }
}
