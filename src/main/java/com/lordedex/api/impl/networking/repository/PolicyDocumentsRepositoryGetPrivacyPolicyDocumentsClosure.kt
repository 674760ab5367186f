/*
 * Singleton function of Unit whose invocation does nothing and returns Unit.
 */
package com.lordedex.api.impl.networking.repository

internal object PolicyDocumentsRepositoryGetPrivacyPolicyDocumentsClosure : (Unit) -> Unit {
    override fun invoke(p1: Unit) {
        // nothing to do
    }

}
