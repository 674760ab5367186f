/*
 * Error callback that ignores the error it receives and forwards the captured error to onError
 * instead.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.interfaces.Error

internal class RentalRepositoryCancelRentalClosure1x1(
    private val onError: (Error) -> Unit,
    private val error: Error
) : (Error) -> Unit {
    override fun invoke(it: Error) = onError(error)
}
