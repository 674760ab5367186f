/*
 * Exception for an offline attempt to start a rental, tagged with OFFLINE_START_RENTAL_ATTEMPT;
 * the companion invoke uses that code's message when none is given.
 */
package com.lordedex.api.utils.error.exception.offline

import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.LordedexException

class OfflineFirstUnlockException(
    override val message: String
) : LordedexException(message, SdkErrorCode.OFFLINE_START_RENTAL_ATTEMPT) {

    companion object {
        operator fun invoke(message: String? = null) =
            OfflineFirstUnlockException(message ?: SdkErrorCode.OFFLINE_START_RENTAL_ATTEMPT.message)
    }
}
