package com.lordedex.massiv.fragment

import com.lordedex.api.interfaces.Error

/**
 * Error callback that ignores the error.
 */
internal object NoOpErrorHandler : (Error) -> Unit {
    override fun invoke(it: Error) {
    }
}
