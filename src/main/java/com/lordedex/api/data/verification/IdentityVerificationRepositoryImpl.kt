/*
 * Serves identity verification data for the logged-in customer. The status comes from the customer
 * object on Lordedex, while document specifications are paged through NetworkExecutorHelper and
 * then ordered. The verification system comes from the market when the market gives a usable
 * value, and otherwise from the local store. Uploads send each document image as multipart form
 * data, and completeDocumentSubmission sends a separate call. The status, upload and completion
 * calls need a logged-in customer; otherwise the !! operators throw NullPointerException.
 */
package com.lordedex.api.data.verification

import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.data.verification.datastore.IdentityVerificationStore
import com.lordedex.api.data.verification.mapper.mapDocumentSpecifications
import com.lordedex.api.data.verification.network.IdentityVerificationApiService
import com.lordedex.api.data.verification.network.json.DocumentSubmissionRequestJson
import com.lordedex.api.domain.verification.IdentityVerificationRepository
import com.lordedex.api.domain.verification.model.DocumentSpecification
import com.lordedex.api.domain.verification.model.IdentityVerificationStatus
import com.lordedex.api.domain.verification.model.IdentityVerificationSystem
import com.lordedex.api.impl.responses.Market
import com.lordedex.api.interfaces.Lordedex

import java.io.File

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class IdentityVerificationRepositoryImpl(
    private val store: IdentityVerificationStore,
    private val service: IdentityVerificationApiService,
    private val networkExecutorHelper: NetworkExecutorHelper,
    private val lordedex: Lordedex
) : IdentityVerificationRepository {

    /**
     * Throws if no customer is logged in or the customer has no status.
     */
    override fun fetchCurrentCustomerVerificationStatus(): IdentityVerificationStatus =
        lordedex.loggedInCustomer!!.identityVerificationStatus!!

    /**
     * The helper gets the first call and a reference for further page calls, then applies the
     * lambda, which sorts ascending by orderingNumber. sortedBy is stable, so entries with equal
     * numbers keep their received order.
     */
    override fun fetchOrderedDocumentSpecifications(): List<DocumentSpecification> =
        networkExecutorHelper.executePaginatedCall(
            service.fetchDocumentSpecifications(),
            service::fetchDocumentSpecifications,
            { results ->
                results
                    .sortedBy { it.orderingNumber }
                    .map(::mapDocumentSpecifications)
            }
        )

    override fun fetchIdentityVerificationSystem(market: Market?): IdentityVerificationSystem {
        val identityVerificationSystem = store.getIdentityVerificationSystem()

        // Prefer the information contained in the market object; otherwise assume the stored value
        val preferredIdentityVerificationSystem = market?.identityVerificationSystem
        // A null market, or a market with NONE, falls back to the stored value. A market with any
        // other system overrides the store.
        return when {
            preferredIdentityVerificationSystem != null &&
                preferredIdentityVerificationSystem != IdentityVerificationSystem.NONE ->
                preferredIdentityVerificationSystem

            else ->
                identityVerificationSystem
        }
    }

    override fun uploadVerificationDocument(
        documentId: String,
        documentJpegFile: File
    ) {
        // Uses the wildcard image type even though the parameter name says JPEG.
        val imageType = "image/*".toMediaType()
        val requestFile: RequestBody = RequestBody.create(imageType, documentJpegFile)
        // The part is sent under DOCUMENT_IMAGE_PART, and the file's full path is used as the
        // filename.
        val multipartBody =
            MultipartBody.Part.createFormData(
                DOCUMENT_IMAGE_PART,
                documentJpegFile.path,
                requestFile
            )
        // The customer id and the documentId together select where on the service the image is
        // posted.
        networkExecutorHelper.executePostCall(
            service.uploadVerificationDocument(
                lordedex.loggedInCustomer!!.id!!,
                documentId,
                multipartBody
            )
        )
    }

    override fun completeDocumentSubmission() {
        networkExecutorHelper.executeCall(
            service.completeDocumentSubmission(
                lordedex.loggedInCustomer!!.id!!,
                DocumentSubmissionRequestJson(true)
            )
        )
    }

    companion object {
        /**
         * The form field name for the image part in uploadVerificationDocument.
         */
        const val DOCUMENT_IMAGE_PART = "document_image"
    }
}
