/*
 * Singleton Unit callback with an empty body; invoking it changes nothing.
 */
package com.lordedex.api.impl.networking.repository

internal object PolicyDocumentsRepositoryGetRequiredActionsClosure : (Unit) -> Unit {
    override fun invoke(p1: Unit) {
        // nothing to do
    }

}
