/*
 * Wraps a no-argument completion so it can be invoked with Unit, which is then discarded.
 */
package com.lordedex.api.impl.networking.repository

internal class PolicyDocumentsRepositorySendPrivacyDecisionsClosure(private val complete: () -> Unit) : (Unit) -> Unit {
    override fun invoke(p1: Unit) {
        complete()
    }

}
