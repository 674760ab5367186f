/*
 * Stand-in for the Fortin ConnectLink BLE SDK's result types (com.fortin.connectlinkble_sdk, not served), with the members
 * the Mensa provider reads.
 */
package com.fortin.connectlinkble_sdk.ble.publicApi.models

/** What the vehicle's unit reports after a command: its state, and the signed synthesis of it for the backend. */
class BLEResponseInfo(
    val isAccessGranted: Boolean,
    val isEngineON: Boolean,
    val isEvoConnectGsmConnected: Boolean,
    val isFrontDriverDoorOpen: Boolean,
    val isLockedAndArmed: Boolean,
    val isFrontPassengerDoorOpen: Boolean,
    val isGasDoorOpen: Boolean,
    val isRearDriverDoorOpen: Boolean,
    val isRearPassengerDoorOpen: Boolean,
    val isTrunkOpen: Boolean,
    val encodedInfo: ByteArray?,
    val hmacSignature: ByteArray?,
)

enum class ErrorCode(val codeName: String) {
    BLE_HANDSHAKE_FAILED("handshake failed"),
    BLE_NOT_CONNECTED("not connected"),
    BLE_KEY_NOT_SET("no key set"),
    BLE_KEY_REFUSED("key refused by the vehicle"),
}

class ResponseError(val errorCode: ErrorCode?, val bleResponseInfo: BLEResponseInfo?)

class VehicleStatusDelegate(
    val didConnectToTheAntenna: Boolean,
    val didDisconnectFromTheAntenna: Boolean,
    val didChallengeResponseDone: Boolean,
)
