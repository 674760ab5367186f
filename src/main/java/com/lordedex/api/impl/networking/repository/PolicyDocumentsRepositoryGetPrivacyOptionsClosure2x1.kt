/*
 * Defers a callback by storing a privacy options list to hand over later.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.PrivacyOption

internal class PolicyDocumentsRepositoryGetPrivacyOptionsClosure2x1(private val complete: (List<PrivacyOption>) -> Unit,
                               private val options: List<PrivacyOption>) : () -> Unit {

    override fun invoke() {
        // The stored list reference is passed as given at construction.
        complete(options)
    }

}
