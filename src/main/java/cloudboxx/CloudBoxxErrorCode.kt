package cloudboxx

import mensa.hardware.codes.RentalErrorCode

/** Why an operation on an Invers CloudBoxx failed, with the rental error it stands for. */
enum class CloudBoxxErrorCode(val code: RentalErrorCode) {
    INVERS_CLOUDBOXX_CONNECTED_TO_CAR_ERROR(RentalErrorCode.HARDWARE_CONNECTION_TIMEOUT),
    INVERS_CLOUDBOXX_UNLOCK_CAR_ERROR(RentalErrorCode.HARDWARE_UNLOCK_FAILURE),
    INVERS_CLOUDBOXX_LOCK_CAR_ERROR(RentalErrorCode.HARDWARE_LOCK_FAILURE),
}
