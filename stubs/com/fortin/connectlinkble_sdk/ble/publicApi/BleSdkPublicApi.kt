/*
 * Stand-in for the Fortin ConnectLink BLE SDK (com.fortin.connectlinkble_sdk, not served), with the members the Mensa
 * provider calls. The SDK holds one BLE key (the reservation) and one link to the vehicle's unit; results reach the
 * observers added here as BLEResponseInfo, ResponseError or VehicleStatusDelegate. The unit is the stand-in device
 * app.standin.StandInVehicles (a device: it answers in the vehicle's place).
 */
package com.fortin.connectlinkble_sdk.ble.publicApi

import android.content.Context
import android.provider.Settings
import app.standin.StandInVehicles
import com.fortin.connectlinkble_sdk.ble.publicApi.models.ErrorCode
import com.fortin.connectlinkble_sdk.ble.publicApi.models.ResponseError
import com.fortin.connectlinkble_sdk.ble.publicApi.models.VehicleStatusDelegate
import java.util.Observable

class BleSdkPublicApi : Observable() {

    fun setContext(context: Context) {
        Link.context = context.applicationContext
    }

    /** Starts the SDK; the link to the vehicle is opened by BleCommand.connect. */
    fun setup(autoConnect: Boolean, timeoutMillis: Long): Boolean {
        Link.sdk = this
        return true
    }

    fun setBLEKey(reservationUuid: String): ErrorCode? {
        Link.key = reservationUuid
        return null
    }

    fun removeBLEKey(): ErrorCode? {
        if (Link.key == null) return ErrorCode.BLE_KEY_NOT_SET
        Link.key = null
        Link.connected = false
        return null
    }

    fun getReservationUUID(): String? = Link.key

    fun getDeviceUID(): String =
        Settings.Secure.getString(Link.context?.contentResolver, Settings.Secure.ANDROID_ID) ?: "fortin-device"

    internal fun publish(result: Any) {
        setChanged()
        notifyObservers(result)
    }
}

/** A command to the vehicle that holds the current key; its answer reaches the SDK's observers. */
class BleCommand {

    fun connect() = Link.run {
        val key = key ?: return@run publish(ResponseError(ErrorCode.BLE_KEY_NOT_SET, null))
        if (StandInVehicles.forKey(key) == null) return@run publish(ResponseError(ErrorCode.BLE_HANDSHAKE_FAILED, null))
        connected = true
        publish(VehicleStatusDelegate(didConnectToTheAntenna = true, didDisconnectFromTheAntenna = false, didChallengeResponseDone = true))
    }

    fun disconnect() = Link.run {
        if (!connected) return@run
        connected = false
        publish(VehicleStatusDelegate(didConnectToTheAntenna = false, didDisconnectFromTheAntenna = true, didChallengeResponseDone = false))
    }

    fun unlockAndEnable() = command(locked = false)

    fun lockAndDisable() = command(locked = true)

    /** Ends the key on the vehicle's side. */
    fun clearKeys() {
        Link.key?.let { StandInVehicles.forKey(it) }?.key = null
    }

    private fun command(locked: Boolean) = Link.run {
        val vehicle = key?.takeIf { connected }?.let { StandInVehicles.forKey(it) }
            ?: return@run publish(ResponseError(ErrorCode.BLE_NOT_CONNECTED, null))
        publish(vehicle.command(locked))
    }
}

private object Link {
    var context: Context? = null
    var sdk: BleSdkPublicApi? = null
    var key: String? = null
    var connected = false

    fun publish(result: Any) {
        sdk?.publish(result)
    }
}
