package com.lordedex.api.domain.verification

import com.lordedex.api.domain.verification.model.DocumentSpecification
import com.lordedex.api.domain.verification.model.IdentityVerificationStatus
import com.lordedex.api.domain.verification.model.IdentityVerificationSystem
import com.lordedex.api.impl.responses.Market
import java.io.File

/**
 * An interface that allows access to Identity Verification API requests.
 */
interface IdentityVerificationRepository {

    /**
     * Retrieves the Identity Verification System preference for the provided Market.
     */
    fun fetchIdentityVerificationSystem(market: Market? = null): IdentityVerificationSystem

    /**
     * Retrieves an [IdentityVerificationStatus]
     */
    fun fetchCurrentCustomerVerificationStatus(): IdentityVerificationStatus

    /**
     * Retrieves a list of ordered [DocumentSpecification]s
     */
    fun fetchOrderedDocumentSpecifications(): List<DocumentSpecification>

    /**
     * Uploads a verification document to the API.
     */
    fun uploadVerificationDocument(id: String, file: File)

    /**
     * Notifies the API that all of the verification documents have been uploaded
     */
    fun completeDocumentSubmission()
}
