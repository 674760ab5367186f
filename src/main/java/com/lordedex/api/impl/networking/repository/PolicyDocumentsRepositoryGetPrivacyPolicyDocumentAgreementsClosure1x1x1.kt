/*
 * Singleton callback that takes a list of privacy policy documents and discards it without side
 * effects.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.PrivacyPolicyDocument

internal object PolicyDocumentsRepositoryGetPrivacyPolicyDocumentAgreementsClosure1x1x1 : (List<PrivacyPolicyDocument>) -> Unit {
    override fun invoke(value: List<PrivacyPolicyDocument>) {
        // nothing to do
    }

}
