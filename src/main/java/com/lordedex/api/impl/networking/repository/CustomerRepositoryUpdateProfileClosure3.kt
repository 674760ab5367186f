/*
 * Adapts a callback with a Unit result into a no-argument completion.
 */
package com.lordedex.api.impl.networking.repository

internal class CustomerRepositoryUpdateProfileClosure3(private val complete: () -> Unit) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        complete.invoke()
    }
}
