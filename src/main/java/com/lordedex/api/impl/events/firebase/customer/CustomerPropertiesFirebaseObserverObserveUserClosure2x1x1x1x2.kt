/*
 * Shared no-op instance for places that need a () -> Unit callback.
 */
package com.lordedex.api.impl.events.firebase.customer

internal object CustomerPropertiesFirebaseObserverObserveUserClosure2x1x1x1x2 : () -> Unit {
    override fun invoke() {
        // Intentionally does nothing
    }
}
