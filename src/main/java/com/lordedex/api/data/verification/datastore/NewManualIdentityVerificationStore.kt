/*
 * Reports which identity verification system applies, using the SDK settings.
 */
package com.lordedex.api.data.verification.datastore

import com.lordedex.api.domain.verification.model.IdentityVerificationSystem
import com.lordedex.api.interfaces.Lordedex

class NewManualIdentityVerificationStore(private val lordedex: Lordedex) : IdentityVerificationStore {
    override fun getIdentityVerificationSystem(): IdentityVerificationSystem {
        val isIdentityVerificationRequired: Boolean =
            lordedex.settings?.isIdentityVerificationRequired == true
        val identityVerificationSystem: IdentityVerificationSystem =
            lordedex.settings?.getIdentityVerificationSystem() ?: IdentityVerificationSystem.NONE
        // The result is NONE unless settings exist and require verification. For example, missing
        // settings give NONE, and so does required verification with no configured system.
        return if (isIdentityVerificationRequired) identityVerificationSystem else IdentityVerificationSystem.NONE
    }
}
