/*
 * SDK exception tagged with an error code, where the secondary constructor reuses that code's own
 * message.
 */
package com.lordedex.api.utils.error.exception

import com.lordedex.api.utils.error.errorcode.LordedexErrorCode

class SdkException(
        override val message: String,
        errorCode: LordedexErrorCode
): LordedexException(message, errorCode) {


    constructor(errorCode: LordedexErrorCode
    ) : this(errorCode.message, errorCode)
}
