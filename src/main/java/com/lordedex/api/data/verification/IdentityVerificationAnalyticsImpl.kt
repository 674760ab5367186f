/*
 * Turns a DocumentSpecification into an AnalyticsData record and sends it down one of two
 * analytics paths. Both send methods build the record the same way, with entries for the photo
 * type, display name and required flag. Response events go through the Analytics singleton's
 * logResponseStatus, and UI events go through Lordedex.sendAnalytics.
 */
package com.lordedex.api.data.verification

import com.lordedex.api.analytics.Analytics
import com.lordedex.api.analytics.interfaces.models.AnalyticsData
import com.lordedex.api.domain.verification.IdentityVerificationAnalytics
import com.lordedex.api.domain.verification.model.DocumentSpecification
import com.lordedex.api.domain.verification.model.PhotoType
import com.lordedex.api.interfaces.Lordedex

class IdentityVerificationAnalyticsImpl : IdentityVerificationAnalytics {

    /**
     * A new AnalyticsData is built on each call, so the two send methods never share a record.
     */
    private fun DocumentSpecification.mapToAnalyticsData(): AnalyticsData {
        val analyticsData = AnalyticsData()
        analyticsData.addEntry("type", photoType.mapToPhotoTypeString())
        analyticsData.addEntry("display_name", displayName)
        analyticsData.addEntry("required_document", required)
        return analyticsData
    }

    /**
     * The when has no else branch, so adding a PhotoType value stops this compiling until it is
     * given a string here.
     */
    private fun PhotoType.mapToPhotoTypeString(): String = when (this) {
        PhotoType.FRONT -> "front"
        PhotoType.BACK -> "back"
        PhotoType.SELFIE -> "selfie"
    }

    override fun sendDocumentSpecificationResponseEvent(
            eventId: String,
            subcategory: String,
            documentSpecification: DocumentSpecification) {
        Analytics
            .getInstance()
            .logResponseStatus(eventId, subcategory, documentSpecification.mapToAnalyticsData())
    }

    override fun sendDocumentSpecificationUiEvent(
            eventId: String, subcategory: String, documentSpecification: DocumentSpecification) {
        // The fourth argument is passed as null for every UI event.
        Lordedex.sendAnalytics(eventId, subcategory, documentSpecification.mapToAnalyticsData(), null)
    }
}
