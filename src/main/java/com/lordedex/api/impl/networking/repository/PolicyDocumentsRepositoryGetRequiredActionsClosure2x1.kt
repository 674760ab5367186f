/*
 * Defers a two-argument completion callback by holding the RequiredActions value that it unpacks
 * when called with no arguments.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.PrivacyOption
import com.lordedex.api.impl.responses.PrivacyPolicyDocument

internal class PolicyDocumentsRepositoryGetRequiredActionsClosure2x1(private val complete: (List<PrivacyPolicyDocument>, List<PrivacyOption>) -> Unit,
                               private val requiredActions: PolicyDocumentsRepository.RequiredActions) : () -> Unit {

    override fun invoke() {
        // Documents go first and options second, matching the callback's parameter order.
        complete(requiredActions.documents, requiredActions.options)
    }

}
