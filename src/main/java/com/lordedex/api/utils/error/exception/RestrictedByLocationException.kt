/*
 * Exception for a BLE operation refused because the user is too far from the vehicle, always
 * tagged with TOO_FAR_FROM_VEHICLE_FOR_OPERATION.
 */
package com.lordedex.api.utils.error.exception

import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.hardwaresdk.core.enums.BleOperation

class RestrictedByLocationException(
    override val message: String
) : LordedexException(message, SdkErrorCode.TOO_FAR_FROM_VEHICLE_FOR_OPERATION) {

    private constructor(operation: BleOperation, detail: String) : this("${operation.displayName()} $detail")

    companion object {
        // Lets callers write RestrictedByLocationException(operation) like a constructor. A null
        // detail falls back to the error code's message, and the private constructor puts the
        // operation's display name in front of it.
        operator fun invoke(operation: BleOperation, detail: String? = null): RestrictedByLocationException =
            RestrictedByLocationException(
                operation,
                detail ?: SdkErrorCode.TOO_FAR_FROM_VEHICLE_FOR_OPERATION.message
            )
    }
}
