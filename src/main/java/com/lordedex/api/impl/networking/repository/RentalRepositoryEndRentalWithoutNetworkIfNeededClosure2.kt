/*
 * Callback that forwards completion unchanged to the wrapped onComplete function.
 */
package com.lordedex.api.impl.networking.repository

// Pass on successful completion
internal class RentalRepositoryEndRentalWithoutNetworkIfNeededClosure2(private val onComplete: () -> Unit) : () -> Unit {
    override fun invoke() {
        onComplete.invoke()
    }
}
