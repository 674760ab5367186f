/*
 * Runs a step-by-step photo capture flow. It reads the document specifications from the launch
 * intent, passes them to the view model, and then swaps between a photo-taking fragment for each
 * document and a final submit fragment. The view model drives the screen through LiveData. A
 * selected document shows a photo fragment, and noDocuments switches to the submit fragment.
 * Loading and uploading share one message dialog, completion finishes with RESULT_OK, and failures
 * open an error bottom sheet. Both fragments report back to the view model. When the activity is
 * recreated, the saved flag and document id decide which fragment to show again, and the flow is
 * not reloaded.
 */
package com.lordedex.massiv.ui.registration.identityverification.manual

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.injection.ComponentHolder
import app.ui.binding.ManualIdentityVerificationBinding
import app.util.AnalyticsTracker2
import app.util.DialogHelper
import app.verification.IdentityPhotoFragment
import app.verification.IdentityVerificationFinalFragment
import com.gigcarshare.R
import com.lordedex.api.domain.verification.model.DocumentSpecification
import com.lordedex.massiv.activity.BaseActivity
import com.lordedex.massiv.view.SelectionItem
import support.SupportListener

class ManualIdentityVerificationActivity : BaseActivity(), SupportListener {

    private lateinit var viewModel: ManualIdentityVerificationViewModel
    /**
     * Holds at most one dialog, because showLoadingDialog dismisses any existing one before it
     * creates another.
     */
    private var loadingDialog2: Dialog? = null
    /**
     * Becomes true when noDocuments fires and is saved, so a recreated activity goes straight to
     * the submit fragment.
     */
    private var allPhotosTaken = false
    /**
     * Starts as "", so on a fresh launch the view model is seeded with an empty id.
     */
    private var currentDocumentId: String = ""
    private lateinit var binding: ManualIdentityVerificationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ManualIdentityVerificationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)

        val injector = (application as ComponentHolder).component()
        // The factory ignores modelClass and returns whatever the injected component gives, with
        // an unchecked cast to T. ViewModelProvider calls it only when this activity's store has
        // no instance yet, so the same view model survives recreation.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return injector.manualVerificationComponent() as T
            }
        })[ManualIdentityVerificationViewModel::class.java]

        observeViewModel()

       // If the step information extra is missing, the header gets an empty string.
       binding.registrationHeaderCard.setHeader(
            intent.getStringExtra(EXTRA_STEP_INFORMATION) ?: "",
            getString(R.string.registration_header_driver_verification)
        )

        // Gives an empty list when the launch extra is absent.
        val documents = loadDocumentSpecifications()
        // A fresh start seeds the view model and reload() selects the first document. A recreation
        // relies on restoreState instead and never calls reload.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState, documents)
        } else {
            viewModel.setDocuments(ArrayList(documents), currentDocumentId)
            viewModel.reload()
        }
    }

    /**
     * restoreState reads these two keys back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_ALL_PHOTOS_TAKEN, allPhotosTaken)
        outState.putString(STATE_CURRENT_DOCUMENT_ID, currentDocumentId)
    }

    override fun getAnalyticsName(): String {
        return getString(R.string.identity_verification_screen_shown)
    }

    /**
     * show is nullable because it comes straight from LiveData values. Only true opens a dialog,
     * and false or null dismisses it. Loading and uploading share this one dialog, so a false from
     * either one closes whatever is showing.
     */
    private fun showLoadingDialog(show: Boolean?, progressMessageId: Int) {
        if (show == true) {
            loadingDialog2?.dismiss()
            loadingDialog2 = DialogHelper.createMessageDialog(context, "", getString(progressMessageId))
            loadingDialog2?.show()
        } else {
            loadingDialog2?.dismiss()
            loadingDialog2 = null
        }
    }

    /**
     * Copies each parcel entry into a domain DocumentSpecification field by field.
     */
    private fun loadDocumentSpecifications(): List<DocumentSpecification> {
        return intent.getParcelableExtra<ManualIdentityVerificationParam>(EXTRA)
            ?.documentSpecifications
            ?.map {
                DocumentSpecification(it.id, it.photoType, it.displayName, it.required)
            } ?: emptyList()
    }

    /**
     * With all photos taken, only the submit fragment is shown and the view model is not reseeded.
     * Otherwise, a saved id reseeds the view model and shows the photo fragment of every document
     * whose id matches. A saved "" or an unknown id matches none, so this method shows no
     * fragment.
     */
    private fun restoreState(savedInstanceState: Bundle, documents: List<DocumentSpecification>) {
        allPhotosTaken = savedInstanceState.getBoolean(STATE_ALL_PHOTOS_TAKEN)
        if (allPhotosTaken) {
            showSubmitPhotosFragment()
        } else {
            val documentId = savedInstanceState.getString(STATE_CURRENT_DOCUMENT_ID)
            if (documentId != null) {
                currentDocumentId = documentId
                viewModel.setDocuments(ArrayList(documents), currentDocumentId)
                for (document in documents) {
                    if (document.id == currentDocumentId) {
                        showTakePhotoFragment(document)
                    }
                }
            }
        }
    }

    private fun observeViewModel() {
        // The document can be null here, and the null is passed on to the photo fragment.
        viewModel.selectedDocument.observe(this) { document: DocumentSpecification? ->
            // If there is no document, the documentId will get set to null.  Set it to "" so
            // it saves.
            currentDocumentId = document?.id ?: ""
            showTakePhotoFragment(document)
        }

        // The emitted value is ignored, so any emission marks the flow as done.
        viewModel.noDocuments.observe(this) {
            allPhotosTaken = true
            showSubmitPhotosFragment()
        }

        viewModel.loading.observe(this) { loading ->
            showLoadingDialog(loading, R.string.loading_message)
        }

        viewModel.uploading.observe(this) { uploading ->
            showLoadingDialog(uploading, R.string.progress_bar)
        }

        viewModel.completion.observe(this) {
            setResult(RESULT_OK)
            finish()
        }

        // Any value other than GENERAL, including PHOTO_UPLOAD and null, gets the processing error
        // sheet.
        viewModel.failureType.observe(this) { type ->
            if (type === ManualIdentityVerificationViewModel.FailureType.GENERAL) {
                showGeneralErrorSheet()
            } else {
                showProcessingErrorSheet()
            }
        }

        // The CapturedPhoto payload is ignored, and every capture error shows the general sheet.
        viewModel.errorEvent.observe(this) {
            showGeneralErrorSheet()
        }
    }

    /**
     * Builds one support item that calls onSupportSelected. It passes the message and the three
     * analytics event names through to BaseActivity.showBottomSheet.
     */
    private fun showErrorBottomSheet(
        message: String,
        shownEvent: String,
        callCustomerSupportEvent: String,
        okBottomEvent: String
    ) {
        val supportItems = ArrayList<SelectionItem>()
        supportItems.add(
            SelectionItem(
                R.string.call_customer_support,
                callCustomerSupportEvent
            ) { onSupportSelected() }
        )

        showBottomSheet(
            0,
            R.drawable.miv_bottom_sheet_cancel_button_background,
            R.color.miv_bottom_sheet_cancel_text_color,
            null,
            message,
            shownEvent,
            getString(R.string.ok),
            okBottomEvent,
            { null },
            supportItems
        )
    }

    /**
     * Differs from showProcessingErrorSheet only in its message and event names.
     */
    private fun showGeneralErrorSheet() {
        showErrorBottomSheet(
            getString(R.string.general_error),
            getString(R.string.identity_verification_generic_error_bottom_sheet_shown),
            getString(R.string.identity_verification_generic_error_bottom_call_support_clicked),
            getString(R.string.identity_verification_generic_error_bottom_sheet_ok_clicked)
        )
    }

    private fun showProcessingErrorSheet() {
        showErrorBottomSheet(
            getString(R.string.id_doc_error),
            getString(R.string.identity_verification_processing_error_bottom_sheet_shown),
            getString(R.string.identity_verification_processing_error_bottom_sheet_call_support_clicked),
            getString(R.string.identity_verification_processing_error_bottom_sheet_ok_clicked)
        )
    }

    /**
     * Show the final screen of the MIV flow, once all photos
     * have been taken.
     */
    fun showSubmitPhotosFragment() {
        val submitPhotosFragment = IdentityVerificationFinalFragment.create()
        // The view model becomes the presenter, so the final fragment's actions reach it.
        submitPhotosFragment.setPresenter(viewModel)
        replaceFragment(
            R.id.fragment_container,
            submitPhotosFragment,
            SUBMIT_PHOTOS_FRAGMENT_TAG,
            false
        )
    }

    /**
     * Show the photo taking screen of MIV flow. It can be called several times
     * depending on how many photos we need to capture.
     *
     * @param document Current document specification that identifies the type
     * of photo we should take.
     */
    fun showTakePhotoFragment(document: DocumentSpecification?) {
        // A new fragment is created on every call and replaces the previous one in the same
        // container. This happens once for each document the view model selects.
        val takePhotoFragment = IdentityPhotoFragment.newInstance(document)
        takePhotoFragment.listener = viewModel
        replaceFragment(
            R.id.fragment_container,
            takePhotoFragment,
            TAKE_PHOTO_FRAGMENT_TAG,
            false
        )
    }

    /**
     * fromButton is ignored. The event is always tagged "button" before the support number is
     * requested.
     */
    override fun onSupportSelected(fromButton: Boolean) {
        AnalyticsTracker2.trackAnalyticsEvent(
            getString(R.string.menu_member_support_selected),
            "button"
        )
        requestSupportNumber()
    }

    companion object Launcher {

        /**
         * Key of the ManualIdentityVerificationParam extra that loadDocumentSpecifications reads.
         */
        private const val EXTRA = "ManualIdentityVerificationActivity.EXTRA"

        /**
         * Bundle keys written in onSaveInstanceState and read in restoreState.
         */
        private const val STATE_ALL_PHOTOS_TAKEN = "all_photos_taken"
        private const val STATE_CURRENT_DOCUMENT_ID = "current_document_id"

        private const val TAKE_PHOTO_FRAGMENT_TAG = "take_photo_fragment"
        private const val SUBMIT_PHOTOS_FRAGMENT_TAG = "submit_photos_fragment"

        private const val EXTRA_STEP_INFORMATION = "step_information"

        /**
         * Get an intent for starting the `ManualIdentityVerificationActivity`.
         *
         * @param documents List of documents we will need to capture.
         * @param stepInformation The text shown in the registration header.
         *
         * @return An intent with documents as extra info that can be used to open
         * `ManualIdentityVerificationActivity`.
         */
        fun createIntent(
            context: Context,
            documents: List<DocumentSpecificationParcel>,
            stepInformation: String?
        ): Intent {
            // stepInformation may be null, and onCreate then shows "" in the header.
            val intent = Intent(context, ManualIdentityVerificationActivity::class.java)
            val extra = ManualIdentityVerificationParam(documents)
            intent.putExtra(EXTRA, extra)
            intent.putExtra(EXTRA_STEP_INFORMATION, stepInformation)
            return intent
        }
    }
}
