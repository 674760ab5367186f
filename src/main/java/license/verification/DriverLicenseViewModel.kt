/*
 * Runs the driver-license step of registration and publishes each step as a ViewState through
 * stateLiveData. checkVerificationSystem picks which scan screen to show.
 * loadDocumentSpecifications clears the helper's cache and fetches document specifications on
 * asyncExecutor. handleNetverifyData turns a scan result into IdentityVerificationData, then
 * either submits it through lordedex or sends it to review. Most outcomes set Idle synchronously
 * and then post the final state, and executor work is tracked in disposables until onCleared.
 */
package license.verification

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.gigcarshare.R
import com.ixrerex.nv.NetverifyDocumentData
import com.ixrerex.nv.enums.NVExtractionMethod
import com.lordedex.api.domain.verification.IdentityVerificationRepository
import com.lordedex.api.domain.verification.model.DocumentSpecification
import com.lordedex.api.domain.verification.model.IdentityVerificationStatus
import com.lordedex.api.domain.verification.model.IdentityVerificationSystem
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.ui.registration.identityverification.driver.DriverLicenseData
import com.lordedex.massiv.ui.registration.identityverification.driver.IdentityVerificationData
import com.lordedex.massiv.ui.registration.identityverification.driver.LicenseScanProvider
import com.lordedex.massiv.ui.registration.identityverification.driver.ScanMethod
import com.lordedex.massiv.util.RegistrationStepsManager
import com.lordedex.massiv.view.DriverVerificationLicenseInfoView

import app.async.AsyncExecutor
import app.async.AsyncResult
import app.async.CancelTokenGroup

import android.text.TextUtils
import app.license.DriverLicenseHelper

/**
 * Every collaborator is injected, so the ViewModel holds no repository, executor or settings of
 * its own beyond what these give it.
 */
internal class DriverLicenseViewModel(
    private val repository: IdentityVerificationRepository,
    private val asyncExecutor: AsyncExecutor,
    private val cacheDirHelper: DriverLicenseHelper,
    private val lordedex: Lordedex,
    private val registrationFlowHelper: RegistrationStepsManager
): ViewModel() {

    /**
     * The UI reacts to these states; ShowMessage takes a string resource id from R.string.
     */
    sealed class ViewState {
        class DocumentsLoaded(val documents: List<DocumentSpecification>) : ViewState()
        object Loading : ViewState()
        object Idle : ViewState()
        class ConfirmLicense(val data: IdentityVerificationData): ViewState()
        class ReviewLicense(val data: IdentityVerificationData): ViewState()
        class ScreenChanged(val screen: LicenseScanProvider) : ViewState()
        object Failure : ViewState()
        class ShowMessage(message: Int) : ViewState()
    }

    private val disposables = CancelTokenGroup()

    private val state = MutableLiveData<ViewState>()
    val stateLiveData: LiveData<ViewState>
    get() = state

    /**
     * Stays null until a complete scan is handled with confirmation skipped; after that, each
     * merge reads it as the fallback and then replaces it.
     */
    private var cachedLicenseInfo: DriverLicenseData? = null

    /**
     * Each output field takes the scan's value when present and otherwise falls back to a field of
     * the cached record. The name uses the formatted full name unless that is empty. With cached
     * null every fallback is null, so only the scan's own values survive.
     */
    private fun mergeLicenseInfo(data: IdentityVerificationData,
                                 cached: DriverLicenseData?): DriverLicenseData {
        val formattedName = DriverVerificationLicenseInfoView.formatFullName(data)
        val fullName = if (TextUtils.isEmpty(formattedName)) {
            cached?.fullName
        } else {
            formattedName
        }
        return DriverLicenseData(
                fullName,
                data.lastName ?: cached?.licenseNumber,
                data.issueDate ?: cached?.expirationDate,
                data.expiryDate ?: cached?.dateOfBirth,
                if (!TextUtils.isEmpty(data.nationality)) data.nationality else cached?.state
        )
    }

    /**
     * Maps the scanner's extraction method one-to-one onto ScanMethod; any value not listed
     * becomes NONE.
     */
    private fun mapExtractionMethod(method: NVExtractionMethod): ScanMethod = when (method) {
        NVExtractionMethod.MRZ -> ScanMethod.MRZ
        NVExtractionMethod.OCR -> ScanMethod.OCR
        NVExtractionMethod.BARCODE -> ScanMethod.BARCODE
        NVExtractionMethod.BARCODE_OCR -> ScanMethod.BARCODE_OCR
        NVExtractionMethod.NONE -> ScanMethod.NONE
        else -> ScanMethod.NONE
    }

    /**
     * Copies the scan fields into IdentityVerificationData in constructor order, with
     * issuingCountry supplying nationality and the last argument fixed to true.
     */
    private fun toIdentityData(data: NetverifyDocumentData) = data.let {
        val firstName = it.firstName
        val lastName = it.lastName
        val documentNumber = it.idNumber
        val expiryDate = it.expiryDate
        val birthDate = it.dob
        val subdivision = it.subdivision
        val nationality = it.issuingCountry
        val scanMethod = mapExtractionMethod(it.extractionMethod)
        IdentityVerificationData(
            firstName, lastName, documentNumber, expiryDate, birthDate, subdivision, nationality,
            scanMethod, true
        )
    }

    fun checkVerificationSystem() {

        // Every path through both callbacks ends in a ScreenChanged state, and an error always
        // gives NONE.
        lordedex.getIdentityVerificationSystem(
                { error ->
                    state.value = ViewState.ScreenChanged(LicenseScanProvider.NONE)
                }, { identityVerificationSystem ->
            // Scanning is offered only for unsubmitted customers or when the helper allows it
            if (repository.fetchCurrentCustomerVerificationStatus() != IdentityVerificationStatus.UNSUBMITTED
                    && !registrationFlowHelper.isLicenseConfirmed) {
                state.value = ViewState.ScreenChanged(LicenseScanProvider.NONE)
            } else {
                // A null system also maps to NONE, so NONE is shown whenever the service returns
                // no system.
                val mappedScreen = when (identityVerificationSystem) {
                    IdentityVerificationSystem.NONE -> LicenseScanProvider.NONE
                    IdentityVerificationSystem.IXREREX -> LicenseScanProvider.IXREREX_SCAN_LICENSE
                    IdentityVerificationSystem.MANUAL_IDENTITY_VERIFICATION -> LicenseScanProvider.MIV_SCAN_LICENSE
                    null -> LicenseScanProvider.NONE
                }
                if (mappedScreen != LicenseScanProvider.NONE) {
                    state.value = ViewState.ScreenChanged(mappedScreen)
                } else {
                    state.value = ViewState.ScreenChanged(LicenseScanProvider.NONE)
                }
            }
        })
    }

    fun loadDocumentSpecifications() {
        // Posted so that Loading can be set from any thread; the fetch callback later replaces it.
        state.postValue(ViewState.Loading)
        disposables.add(asyncExecutor.execute({
            // Runs inside the background block, before the fetch, so every new load starts from a
            // cleared cache.
            cacheDirHelper.clearCache()
            repository.fetchOrderedDocumentSpecifications()
        }, { result ->
            when (result) {
                is AsyncResult.Success -> {
                    // Idle is set at once and the document list is posted to follow it, so
                    // observers see Idle before DocumentsLoaded.
                    state.value = ViewState.Idle
                    state.postValue(ViewState.DocumentsLoaded(result.value))
                }
                is AsyncResult.Failure -> {
                    state.value = ViewState.Idle
                    state.postValue(ViewState.Failure)

                }
            }
        }))
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels and drops the tokens that loadDocumentSpecifications added, once the ViewModel
        // is cleared.
        disposables.cancelAndClear()
    }

    fun handleNetverifyData(netverifyDocumentData: NetverifyDocumentData) {
        state.postValue(ViewState.ShowMessage(R.string.registration_updating_license_and_address))

        val identityData = toIdentityData(netverifyDocumentData)

        // settings is asserted non-null. When the confirmation screen is skipped, a complete scan
        // is submitted directly and an incomplete one ends in Failure; otherwise the scan goes
        // straight to ReviewLicense.
        if (lordedex.settings!!.skipRegistrationLicenseConfirmationScreen) {
            if (isComplete(identityData)) {
                // Merging before submitting lets fields missing from this scan fall back to the
                // cached record.
                cachedLicenseInfo = mergeLicenseInfo(identityData, cachedLicenseInfo)

                cachedLicenseInfo?.let { data ->
                    lordedex.createDriverLicense(data.licenseNumber!!, data.expirationDate!!, data.dateOfBirth!!, data.state, {
                        state.value = ViewState.Idle
                        state.postValue(ViewState.Failure)
                    }, {
                        state.value = ViewState.Idle
                        state.postValue(ViewState.ConfirmLicense(identityData))
                    })
                }
            } else {
                state.value = ViewState.Idle
                state.postValue(ViewState.Failure)
            }
        } else {
            state.value = ViewState.Idle
            state.postValue(ViewState.ReviewLicense(identityData))
        }
    }
}
