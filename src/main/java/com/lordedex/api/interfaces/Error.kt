/*
 * Wraps any throwable as an SDK error with a numeric code. The code is the one passed in when
 * given; otherwise it is derived from the wrapped throwable's type. The message is the wrapped
 * throwable's message.
 */
package com.lordedex.api.interfaces

import com.lordedex.api.utils.error.errorcode.JavaPlatformExceptionCode
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.LordedexException
import com.lordedex.api.utils.error.exception.ServerException
import java.io.IOException

class Error @JvmOverloads constructor(val throwable: Throwable, errorCode: Int? = null) : Throwable() {

    // Without an explicit code, the code is derived from the type of the throwable
    val errorCode: Int? = errorCode ?: when (throwable) {
        is LordedexException -> if (throwable is ServerException && throwable.httpErrorCode != null) throwable.httpErrorCode else throwable.errorCode.code

        is com.google.firebase.FirebaseException -> SdkErrorCode.FIREBASE_AUTHENTICATION_ERROR.code

        is VehicleManagerError -> {
            // An SMS error's code wins over a BLE error's code. With neither present, the generic
            // platform code is used.
            val smsError = throwable.smsError
            if (smsError != null) smsError.errorCode
            else throwable.bleError?.errorCode ?: SdkErrorCode.PLATFORM_ERROR.code
        }

        is IllegalStateException -> JavaPlatformExceptionCode.ILLEGALSTATE_EXCEPTION_CODE.code

        is IOException -> JavaPlatformExceptionCode.IO_EXCEPTION_CODE.code

        is NullPointerException -> JavaPlatformExceptionCode.NPE_CODE.code

        else -> SdkErrorCode.PLATFORM_ERROR.code
    }

    override val message: String?
        get() = throwable.message

}
