/*
 * Callback that takes Unit, does nothing and returns Unit.
 */
package com.lordedex.api.impl.networking

internal object LordedexImplGetSupportPhoneNumberClosure2 : (Unit) -> Unit {
    override fun invoke(it: Unit) = Unit
}
