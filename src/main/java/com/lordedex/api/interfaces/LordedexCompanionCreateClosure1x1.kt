/*
 * Wraps an error callback so that each error's throwable is logged through Timber before the
 * wrapped callback gets the error.
 */
package com.lordedex.api.interfaces

import timber.log.Timber

internal class LordedexCompanionCreateClosure1x1(private val onError: (Error) -> Unit) : (Error) -> Unit {
    override fun invoke(error: Error) {
        Timber.e(error.throwable, "Lordedex create error")
        onError.invoke(error)
    }
}
