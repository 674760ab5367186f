/*
 * Singleton callback that takes privacy policy documents and does nothing, so any list passed to
 * it is dropped.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.PrivacyPolicyDocument

internal object PolicyDocumentsRepositoryGetPrivacyPolicyDocumentsSyncClosure : (List<PrivacyPolicyDocument>) -> Unit {
    override fun invoke(value: List<PrivacyPolicyDocument>) {
        // nothing to do
    }

}
