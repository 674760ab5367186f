/*
 * Supplies an error callback that discards every Error it receives.
 */
package com.lordedex.api.impl.events.firebase.customer

import com.lordedex.api.interfaces.Error

internal object CustomerPropertiesFirebaseObserverInitClosure1x1 : (Error) -> Unit {
    override fun invoke(it: Error) {}
}
