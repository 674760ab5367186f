/*
 * Error callback for the sync-and-end path that runs without a network. Every error it receives is
 * wrapped again with the RENTAL_ENDED_OVER_BLE code.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.interfaces.Error
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.SdkException

// Pass on the error message as a RENTAL_ENDED_OVER_BLE error
internal class RentalRepositorySyncAndEndRentalWithoutNetworkClosure1x1(private val onError: (Error) -> Unit) : (Error) -> Unit {
    override fun invoke(error: Error) {
        // If the incoming error has no message, a fixed default text is used instead.
        onError.invoke(Error(SdkException(error.message ?: "Error sending synthesis", SdkErrorCode.RENTAL_ENDED_OVER_BLE)))
    }
}
