package com.lordedex.api.data.verification.datastore

import com.lordedex.api.domain.verification.model.IdentityVerificationSystem

/** Where the identity verification system in use comes from. */
interface IdentityVerificationStore {
    fun getIdentityVerificationSystem(): IdentityVerificationSystem
}
