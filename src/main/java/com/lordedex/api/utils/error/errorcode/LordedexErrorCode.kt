package com.lordedex.api.utils.error.errorcode

/** A code and a readable message for an error that the SDK reports. */
interface LordedexErrorCode {
    val code: Int
    val message: String
}
