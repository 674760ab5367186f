/*
 * Exception for network-offline failures, tagged with NETWORK_OFFLINE_ERROR; calling it with no
 * message or a null message falls back to that code's own message text.
 */
package com.lordedex.api.utils.error.exception.offline

import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.LordedexException

class OfflineModeException(
    override val message: String
) : LordedexException(message, SdkErrorCode.NETWORK_OFFLINE_ERROR) {

    companion object {
        operator fun invoke(message: String? = null) =
            OfflineModeException(message ?: SdkErrorCode.NETWORK_OFFLINE_ERROR.message)
    }
}
