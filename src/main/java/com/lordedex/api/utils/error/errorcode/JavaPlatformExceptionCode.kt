/*
 * Error codes for standard Java platform exceptions, each pairing a negative numeric code with the
 * exception's class name as its message.
 */
package com.lordedex.api.utils.error.errorcode

enum class JavaPlatformExceptionCode : LordedexErrorCode {
    IO_EXCEPTION_CODE {
        override val code = -998
        override val message = "IOException"
    },
    ILLEGALSTATE_EXCEPTION_CODE {
        override val code = -997
        override val message = "IllegalStateException"
    },
    NPE_CODE {
        override val code = -996
        override val message = "NullPointerException"
    };
}
