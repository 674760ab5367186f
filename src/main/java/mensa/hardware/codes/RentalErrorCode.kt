package mensa.hardware.codes

/** Why a hardware operation of a rental failed. */
enum class RentalErrorCode(val code: Int) {
    HARDWARE_FAILED_TO_INITIALIZE(1000),
    HARDWARE_LOCK_FAILURE(1001),
    BLE_DISABLED(1002),
    MENSA_BLE_ERROR(1003),
}
