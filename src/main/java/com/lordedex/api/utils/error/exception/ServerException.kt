/*
 * Exception for server failures that can carry an HTTP status. Built from a message and status, it
 * is tagged HTTP_ERROR. Built from a code alone, it takes that code's message and has no status.
 */
package com.lordedex.api.utils.error.exception

import com.lordedex.api.utils.error.errorcode.LordedexErrorCode
import com.lordedex.api.utils.error.errorcode.SdkErrorCode

class ServerException(
    override val message: String,
    errorCode: LordedexErrorCode,
    val httpErrorCode: Int? = null,
) : LordedexException(message, errorCode) {

    constructor(
        errorCode: LordedexErrorCode,
    ) : this(errorCode.message, errorCode)

    constructor(message: String, httpErrorCode: Int): this(message, SdkErrorCode.HTTP_ERROR, httpErrorCode)

}
