package com.lordedex.api.utils.error.exception

import com.lordedex.api.utils.error.errorcode.LordedexErrorCode

class SdkException(
        override val message: String,
        private val errorCode: LordedexErrorCode
): LordedexException(message, errorCode) {

    override fun getErrorCode() = errorCode

    constructor(errorCode: LordedexErrorCode
    ) : this(errorCode.message, errorCode)
}
