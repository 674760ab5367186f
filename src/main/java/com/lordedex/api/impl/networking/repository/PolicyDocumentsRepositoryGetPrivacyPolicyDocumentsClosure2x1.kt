/*
 * Pairs a completion callback with a fixed documents list, so that passing the list to the
 * callback can be deferred as a no-argument function.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.PrivacyPolicyDocument

internal class PolicyDocumentsRepositoryGetPrivacyPolicyDocumentsClosure2x1(private val complete: (List<PrivacyPolicyDocument>) -> Unit,
                               private val documents: List<PrivacyPolicyDocument>) : () -> Unit {

    override fun invoke() {
        complete(documents)
    }

}
