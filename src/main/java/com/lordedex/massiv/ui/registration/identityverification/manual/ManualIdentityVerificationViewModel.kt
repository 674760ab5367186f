/*
 * Drives the manual identity flow on top of ManualVerificationInput, which holds the document
 * queue. loadNextDocument either publishes the next document or signals that none remain. Capture
 * callbacks upload each photo through Lordedex, then advance on success or record a failure type,
 * and analytics log each upload result. completeVerification submits the finished flow and emits a
 * one-shot completion, and the activity observes all of this through LiveData.
 */
package com.lordedex.massiv.ui.registration.identityverification.manual

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.verification.CaptureListener
import verification.IdentityFlowListener
import app.viewmodel.EventLiveData
import com.gigcarshare.R
import com.lordedex.api.domain.verification.IdentityVerificationAnalytics
import com.lordedex.api.domain.verification.model.DocumentSpecification
import com.lordedex.api.interfaces.Lordedex
import app.manualverification.ManualVerificationHelper
import capture.CapturedPhoto
import app.verificationinput.ManualVerificationInput
import java.io.File

class ManualIdentityVerificationViewModel(
    private val mivFlowController: ManualVerificationInput,
    private val resourceProvider: ManualVerificationHelper,
    private val identityVerificationAnalytics: IdentityVerificationAnalytics,
    private val lordedex: Lordedex
) : ViewModel(), CaptureListener, IdentityFlowListener {

    /**
     * GENERAL comes from a failed completion and PHOTO_UPLOAD from a failed upload.
     */
    enum class FailureType {
        GENERAL,
        PHOTO_UPLOAD,
    }

    private val _selectedDocument: MutableLiveData<DocumentSpecification> = MutableLiveData()
    val selectedDocument: LiveData<DocumentSpecification> get() = _selectedDocument

    private val _noDocuments: MutableLiveData<Boolean> = MutableLiveData()
    val noDocuments: LiveData<Boolean> get() = _noDocuments

    private val _loading: MutableLiveData<Boolean> = MutableLiveData()
    val loading: LiveData<Boolean> get() = _loading

    private val _uploading: MutableLiveData<Boolean> = MutableLiveData()
    val uploading: LiveData<Boolean> get() = _uploading

    /**
     * Completion uses EventLiveData. The other fields are plain MutableLiveData, which hand their
     * last value to each new observer, such as after the activity is recreated.
     */
    private val _completion = EventLiveData<Unit>()
    val completion: LiveData<Unit> get() = _completion

    private val _failureType: MutableLiveData<FailureType> = MutableLiveData()
    val failureType: LiveData<FailureType> get() = _failureType

    private val _errorEvent: MutableLiveData<CapturedPhoto> = MutableLiveData()
    val errorEvent: LiveData<CapturedPhoto> get() = _errorEvent

    /**
     * The flag is inverted. capturing = true hides the loading dialog and capturing = false shows
     * it.
     */
    override fun setLoading(capturing: Boolean) {
        _loading.value = !capturing
    }

    /**
     * A null specification returns with no upload and no state change. On failure, the flow stays
     * on the current document with PHOTO_UPLOAD set. On success, the local file is deleted and the
     * next document is loaded.
     */
    override fun uploadDocument(documentSpecification: DocumentSpecification?, documentFile: File) {
        documentSpecification ?: return
        _uploading.value = true
        lordedex.uploadIdentityVerificationDocument(documentSpecification.id, documentFile, { _ ->
            _uploading.value = false
            trackUploadResult(R.string.identity_verification_confirmation_upload_failure, documentSpecification)
            _failureType.value = FailureType.PHOTO_UPLOAD
        }) {
            _uploading.value = false
            // Delete photo that we have uploaded successfully
            documentFile.delete()
            trackUploadResult(R.string.identity_verification_confirmation_upload_success, documentSpecification)
            loadNextDocument()
        }
    }

    override fun onError(error: CapturedPhoto) {
        // TODO: handle each error scenario
        _errorEvent.value = error
    }

    /**
     * Skipping advances exactly as a successful upload does, but without any upload or analytics.
     */
    override fun onSkip() {
        loadNextDocument()
    }

    override fun onFlowRestart() {
        loadNextDocument()
    }

    /**
     * The loading flag wraps the request. Failure sets GENERAL and success emits completion, which
     * makes the activity finish.
     */
    override fun completeVerification() {
        _loading.value = true
        lordedex.completeIdentityVerification({
            _loading.value = false
            _failureType.value = FailureType.GENERAL
        }) {
            _loading.value = false
            _completion.setValue(Unit)
        }
    }

    /**
     * Sends the resolved event name with the fixed label "event" and the document it concerns.
     */
    fun trackUploadResult(eventId: Int, documentSpecification: DocumentSpecification) {
        identityVerificationAnalytics.sendDocumentSpecificationResponseEvent(
            resourceProvider.getString(eventId),
            "event",
            documentSpecification
        )
    }

    /**
     * The activity passes "" on a fresh start and the saved id when it is recreated.
     */
    fun setDocuments(data: ArrayList<DocumentSpecification>, documentId: String){
        mivFlowController.setDocuments(data, documentId)
    }

    fun reload() {
        loadNextDocument()
    }

    /**
     * hasMoreDocuments is checked first, so nextDocument is only called while documents remain.
     * Once they run out, noDocuments turns true and the activity shows the submit fragment.
     */
    fun loadNextDocument() {
        if (!mivFlowController.hasMoreDocuments()) {
            _noDocuments.value = true
            return
        }

        _selectedDocument.value = mivFlowController.nextDocument()
    }
}
