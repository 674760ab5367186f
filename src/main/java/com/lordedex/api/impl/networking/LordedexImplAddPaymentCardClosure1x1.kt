/*
 * Error callback that ignores the error it is given and returns Unit.
 */
package com.lordedex.api.impl.networking

import com.lordedex.api.interfaces.Error

internal object LordedexImplAddPaymentCardClosure1x1 : (Error) -> Unit {
    override fun invoke(it: Error) = Unit
}
