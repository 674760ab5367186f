/*
 * Singleton callback that accepts a privacy options list and ignores it, so invoking it has no
 * effect.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.PrivacyOption

internal object PolicyDocumentsRepositoryGetPrivacyOptionsSyncClosure : (List<PrivacyOption>) -> Unit {
    override fun invoke(value: List<PrivacyOption>) {
        // nothing to do
    }

}
