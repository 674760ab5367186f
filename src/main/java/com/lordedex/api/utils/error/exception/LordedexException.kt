package com.lordedex.api.utils.error.exception

import com.lordedex.api.utils.error.errorcode.LordedexErrorCode

/** Base of the SDK's exceptions: each carries a [LordedexErrorCode]. */
abstract class LordedexException(message: String, open val errorCode: LordedexErrorCode) : Exception(message)
