/*
 * Runs the driver-license step of registration: it inflates the step layout, obtains its own
 * DriverLicenseViewModel plus a RegistrationViewModel scoped to the parent fragment, and reacts to
 * each state the first one emits. On resume it either lets the shared model navigate or asks its
 * own model to check the verification system. A ScreenChanged state records the scan provider and
 * shows a scan card, whose button checks camera permission and then starts either the Netverify
 * SDK activity or a document capture flow. Results come back through onActivityResult, where SDK
 * scan data goes to the view model and a request-code-300 success clears saved data and moves on.
 * The view models are set up in onViewCreated, which the lifecycle runs before onResume reads
 * them.
 */
package com.lordedex.massiv.ui.registration.identityverification.driver

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.lifecycle.ViewModelProvider

import com.gigcarshare.R
import com.ixrerex.core.exceptions.MissingPermissionException
import com.ixrerex.core.exceptions.PlatformNotSupportedException
import com.ixrerex.nv.NetverifyDocumentData
import com.ixrerex.nv.NetverifySDK
import com.ixrerex.nv.data.document.NVDocumentType
import com.lordedex.api.analytics.reporting.CrashReporter
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.BaseActivity
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.fragment.ErrorHandlingFragment
import com.lordedex.massiv.util.DateFormatUtils
import com.lordedex.massiv.view.DebouncingButton
import com.lordedex.massiv.view.SelectionItem
import com.lordedex.massiv.view.ValidatingView

import listeners.ExceptionLogger
import app.ui.binding.DriverVerificationScanInfoCardBinding
import app.ui.binding.FragmentDriverVerificationStepBinding
import app.viewmodel2.RegistrationFactory
import app.injection.ComponentHolder
import navigation.startDocumentCapture
import pub.devrel.easypermissions.AfterPermissionGranted
import tracking.trackScreenShown
import app.util.AppConfig
import app.util.AppLogger
import app.util.DialogHelper
import app.util.PermissionHelper
import app.util.ToastUtils
import util.trackAnalyticsEvent
import license.verification.DriverLicenseViewModel
import app.viewmodel.RegistrationViewModel
import app.viewmodel.provideViewModel

import java.text.ParseException
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * Receives focus events from validating fields and exceptions to log, and reports permission
 * results through the ErrorHandlingFragment overrides below.
 */
class DriverLicenseFragment : ErrorHandlingFragment(), ExceptionLogger,
    ValidatingView.FocusListener {

    /**
     * Holds the SDK between initNetverify and destroyNetverify. It is null whenever no Ixrerex
     * scan is set up.
     */
    private var netverifySdk: NetverifySDK? = null

    private var listener: DriverLicenseListener? = null

    private lateinit var binding: FragmentDriverVerificationStepBinding

    /**
     * Set only from a ScreenChanged state. While it is still null, advanceFlow navigates away and
     * scanLicense does nothing.
     */
    private var scanType: LicenseScanProvider? = null

    private var crashReporter: CrashReporter? = null

    private lateinit var viewModel: DriverLicenseViewModel

    private lateinit var sharedRegistrationViewModel: RegistrationViewModel

    /**
     * Interface used as callback for data.
     *
     */
    interface DriverLicenseListener {
        /**
         * Called by onSubmitLicenseInfo only after both dates parse. If no listener is set, the
         * parsed data is dropped.
         */
        fun onDriverLicenseData(data: DriverLicenseData)
    }

    /**
     * Parses both dates with the localized format. Expiration is checked first, so at most one
     * error toast appears, and any failure returns before the listener is called. The toast shows
     * the expected pattern in upper case; a pattern "MM/dd/yyyy" would read "MM/DD/YYYY".
     */
    override fun onSubmitLicenseInfo(
        fullName: String,
        driversLicenseNumber: String,
        expirationDateString: String,
        dateOfBirthString: String,
        state: String
    ) {
        val expirationDate: Date = try {
            DateFormatUtils.parseLocalizedDate(expirationDateString)
        } catch (e: ParseException) {
            context?.let {
                ToastUtils.show(
                    it,
                    getString(
                        R.string.registration_error_expiration,
                        DateFormatUtils.getLocalizedDatePattern(false).uppercase(Locale.getDefault())
                    )
                )
            }
            return
        }

        val dateOfBirth: Date = try {
            DateFormatUtils.parseLocalizedDate(dateOfBirthString)
        } catch (e: ParseException) {
            context?.let {
                ToastUtils.show(
                    it,
                    getString(
                        R.string.registration_error_dob,
                        DateFormatUtils.getLocalizedDatePattern(false).uppercase(Locale.getDefault())
                    )
                )
            }
            return
        }

        val driverLicenseData = DriverLicenseData(
            fullName, driversLicenseNumber, expirationDate, dateOfBirth, state
        )
        listener?.onDriverLicenseData(driverLicenseData)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentDriverVerificationStepBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Only a MainActivity host is told about the pause; other hosts get no callback.
     */
    override fun onPause() {
        super.onPause()
        if (activity is MainActivity) {
            (activity as MainActivity?)?.onRegistrationStepPaused()
        }
    }

    override fun onResume() {
        super.onResume()
        // If the shared model reports location enabled, navigation is handed off at once.
        // Otherwise the step's own model checks the verification system, and its answer arrives as
        // a state in handleState.
        if (sharedRegistrationViewModel.isLocationEnabled) {
            sharedRegistrationViewModel.navigateToScreen()
        } else {
            viewModel.checkVerificationSystem()
        }
        if (activity is MainActivity) {
            (activity as MainActivity?)?.onRegistrationStepResumed()
            // The action bar icon is set only under MainActivity, together with the resume notice.
            setActionBarIcon(R.drawable.logo_small)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new loading dialog is created each time the view is created; handleState shows and
        // dismisses it.
        progressDialog = DialogHelper.createLoadingDialog(context)
        crashReporter = CrashReporter.getInstance()
        // Must run before observeViewModel, which reads the lateinit viewModel.
        setUpViewModels()
        observeViewModel()
    }

    private fun callSupport() {
        trackAnalyticsEvent(getString(R.string.menu_member_support_selected), "button")
        getBaseActivity()?.requestSupportNumber()
    }

    /**
     * Safe to call repeatedly; after the first call netverifySdk is null and the block is skipped.
     */
    private fun destroyNetverify() {
        netverifySdk?.apply {
            destroy()
            netverifySdk = null
        }
    }

    private fun getBaseActivity(): BaseActivity? {
        // Returns null when the fragment is detached. Callers use safe calls, so support and
        // bottom-sheet actions are skipped then.
        return activity as BaseActivity?
    }

    private fun setUpViewModels() {
        activity?.also {
            // The application class must implement ComponentHolder for this cast to succeed.
            val component = (it.application as ComponentHolder).component()
            viewModel = provideViewModel(DriverLicenseViewModel::class.java) {
                component.verificationComponent()
            }
            // Scoping to the parent fragment lets sibling registration steps share one
            // RegistrationViewModel and its saved verification data.
            sharedRegistrationViewModel =
                ViewModelProvider(
                    requireParentFragment(), RegistrationFactory(it.application)
                ).get(
                    RegistrationViewModel::class.java
                )
        }
    }

    /**
     * Any earlier instance is destroyed first, so at most one SDK is live. A
     * PlatformNotSupportedException raised here is caught by startIxrerexScan.
     */
    private fun initNetverify() {
        if (netverifySdk != null) {
            destroyNetverify()
        }
        val activity = activity
        netverifySdk = NetverifySDK.create(
            activity,
            AppConfig.getIxrerexApiToken(),
            AppConfig.getIxrerexApiSecret(),
            AppConfig.getIxrerexDataCenter()
        )

        // Preselect the configured country and limit scanning to driver licenses
        val preselectedCountry = AppConfig.getIxrerexPreselectedCountry()
        netverifySdk?.apply {
            // Country and document type are preselected only when a country is configured;
            // otherwise the SDK leaves both choices to the user.
            if (!preselectedCountry.isNullOrEmpty()) {
                setPreselectedCountry(preselectedCountry)
                val documentsList = ArrayList<NVDocumentType>()
                documentsList.add(NVDocumentType.DRIVER_LICENSE)
                setPreselectedDocumentTypes(documentsList)
            }
            setEnableVerification(true)
            setEnableIdentityVerification(true)
            // The user reference is the logged-in customer's id as text. The !! throws if no
            // customer is logged in.
            setUserReference(Lordedex.getInstance().loggedInCustomer!!.id.toString())
        }
    }

    private fun observeViewModel() {
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and a recreated
        // view does not get a second observer.
        viewModel.stateLiveData.observe(
            viewLifecycleOwner
        ) { state -> handleState(state) }
    }

    private fun handleState(state: DriverLicenseViewModel.ViewState) {
        // Loading and ShowMessage both show the progress dialog, and Idle dismisses it.
        // ConfirmLicense and ReviewLicense are handled the same way: save the data, then navigate.
        when (state) {
            is DriverLicenseViewModel.ViewState.Failure -> showGenericError()
            is DriverLicenseViewModel.ViewState.Loading, is DriverLicenseViewModel.ViewState.ShowMessage -> progressDialog?.show()
            is DriverLicenseViewModel.ViewState.Idle -> progressDialog?.dismiss()
            is DriverLicenseViewModel.ViewState.ConfirmLicense -> {
                sharedRegistrationViewModel.saveVerificationData(state.data)
                sharedRegistrationViewModel.navigateToScreen()
            }

            is DriverLicenseViewModel.ViewState.ReviewLicense -> {
                sharedRegistrationViewModel.saveVerificationData(state.data)
                sharedRegistrationViewModel.navigateToScreen()
            }

            is DriverLicenseViewModel.ViewState.DocumentsLoaded -> {
                val documents = state.documents
                // The step information comes from the arguments set in newInstance and is null if
                // the fragment was built another way.
                startDocumentCapture(
                    this, documents, arguments?.getString("com.gigcarshare.StepInformation")
                )
            }

            is DriverLicenseViewModel.ViewState.ScreenChanged -> {
                // NONE means no scan is needed for this step, so the flow moves straight on.
                if (state.screen == LicenseScanProvider.NONE) {
                    sharedRegistrationViewModel.navigateToScreen()
                } else {
                    scanType = state.screen
                    advanceFlow()
                }
            }
        }
    }


    private fun showGenericError() {
        // The only extra action offered is calling support; the string passed with it is the
        // analytics label for that click.
        val bottomItems = arrayListOf(SelectionItem(
            R.string.call_customer_support,
            getString(R.string.identity_verification_generic_error_bottom_call_support_clicked)
        ) { callSupport() })

        val title = getString(R.string.general_error)

        getBaseActivity()?.showBottomSheet(
            0,
            R.drawable.miv_bottom_sheet_cancel_button_background,
            R.color.miv_bottom_sheet_cancel_text_color,
            null,
            title,
            getString(R.string.identity_verification_generic_error_bottom_sheet_shown),
            getString(R.string.ok),
            getString(R.string.identity_verification_generic_error_bottom_sheet_ok_clicked),
            { },
            bottomItems
        )
    }

    private fun setScanButtonListener(root: View) {
        root.findViewById<DebouncingButton>(R.id.button_scan_license)
            .setOnClickListener {
                scanLicense()
            }
    }

    private fun advanceFlow() {
        // Only the two scan providers show the scan card; every other value, including null, hands
        // off to navigation.
        when (scanType) {
            LicenseScanProvider.IXREREX_SCAN_LICENSE, LicenseScanProvider.MIV_SCAN_LICENSE -> showScanLayout()
            else -> sharedRegistrationViewModel.navigateToScreen()
        }
    }

    private fun startIxrerexScan() {
        // The config switch is checked first so that a disabled SDK produces a toast and log entry
        // instead of an SDK call.
        if (!AppConfig.isIxrerexSDKEnabled) {
            crashReporter?.log("Ixrerex SDK not enabled")
            AppLogger.logTagged(TAG, "Ixrerex SDK not enabled")
            context?.let {
                ToastUtils.show(
                    it, getString(R.string.registration_unable_scan_driver_license)
                )
            }
            return
        }
        try {
            initNetverify()
            trackScreenShown { getString(R.string.registration_ixrerex_drivers_license_screen_shown) }
            // NetverifySDK.REQUEST_CODE ties the result to the first branch of onActivityResult.
            startActivityForResult(netverifySdk?.intent, NetverifySDK.REQUEST_CODE)
        } catch (e: PlatformNotSupportedException) {
            context?.let {
                ToastUtils.show(
                    it, getString(R.string.registration_unable_scan_driver_license)
                )
            }
            crashReporter?.logException(e)
            e.printStackTrace()
            // Releases the half-created SDK so that the next tap builds a fresh one.
            destroyNetverify()
        }
    }

    /**
     * EasyPermissions calls this method again once request 19 is granted, so scanning continues
     * without a second tap. Request 19 is also the code checked in onPermissionsDenied and
     * onPermissionsGranted.
     */
    @AfterPermissionGranted(19)
    private fun scanLicense() {
        try {
            PermissionHelper.apply {
                if (hasCameraPermission(context)) {
                    // With permission granted, the provider decides the path: the Ixrerex SDK
                    // activity, or loading document specifications, which returns as
                    // DocumentsLoaded.
                    when (scanType) {
                        LicenseScanProvider.IXREREX_SCAN_LICENSE -> startIxrerexScan()
                        LicenseScanProvider.MIV_SCAN_LICENSE -> viewModel.loadDocumentSpecifications()
                        else -> Unit
                    }
                } else if (cameraPermissionDenied == true) {
                    showCameraPermissionSheet()
                } else {
                    val osPermissionShown =
                        getString(R.string.identity_verification_os_camera_permission_screen_shown)
                    trackScreenShown { osPermissionShown }
                    context?.let { requestCameraPermission(this@DriverLicenseFragment, it) }
                }
            }
        } catch (e: MissingPermissionException) {
            crashReporter?.logException(e)
            e.printStackTrace()
        }
    }

    /**
     * Set only in onPermissionsDenied and never cleared in this class, so it lasts for the
     * fragment instance.
     */
    private var cameraPermissionDenied: Boolean = false

    override fun onPermissionsDenied(
        requestCode: Int, perms: MutableList<String>
    ) {
        // Only the camera request is tracked and flagged; other codes go straight to the
        // superclass.
        if (requestCode == 19) {
            trackAnalyticsEvent(
                getString(R.string.identity_verification_os_camera_permission_disallow_clicked),
                "button"
            )
            cameraPermissionDenied = true
        }
        super.onPermissionsDenied(requestCode, perms)
    }

    override fun onFocusGained() {
        // Hides the top card and re-anchors the bottom card below the header. addRule with 0
        // clears the earlier parent top and bottom alignment, so the card stops stretching to the
        // parent.
        binding.topCard.visibility = View.GONE
        val layoutParams = binding.bottomTopCard.layoutParams as RelativeLayout.LayoutParams
        layoutParams.addRule(RelativeLayout.BELOW, R.id.registration_header_card)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
        binding.bottomTopCard.layoutParams = layoutParams
    }

    override fun onPermissionsGranted(
        requestCode: Int, perms: MutableList<String>
    ) {
        if (requestCode == 19) {
            trackAnalyticsEvent(
                getString(R.string.identity_verification_os_camera_permission_allow_clicked),
                "button"
            )
        }
        super.onPermissionsGranted(requestCode, perms)
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int, intent: Intent?
    ) {
        // The SDK branch also requires the SDK to be enabled; with it disabled, a matching code
        // falls through to the request-300 check.
        if (AppConfig.isIxrerexSDKEnabled && requestCode == NetverifySDK.REQUEST_CODE) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // The scan card is removed before the result is processed so that a later
                    // ScreenChanged does not stack a second card over it.
                    binding.topCard.removeAllViews()
                    intent?.apply {
                        @Suppress("DEPRECATION") val scanData: NetverifyDocumentData? =
                            getParcelableExtra("com.ixrerex.nv.NetverifySDK.EXTRA_SCAN_DATA")
                        AppLogger.logTagged(
                            "Jumioo",
                            "onActivityResult ${scanData?.firstName} ${scanData?.idNumber} ${scanData?.expiryDate}"
                        )
                        scanData?.also {
                            viewModel.handleNetverifyData(it)
                        } ?: context?.let {
                            ToastUtils.show(
                                it, getString(R.string.registration_scan_failed)
                            )
                        }
                    } ?: context?.let {
                        ToastUtils.show(
                            it, getString(R.string.registration_scan_failed)
                        )
                    }
                }

                Activity.RESULT_CANCELED -> context?.let {
                    ToastUtils.show(
                        it, getString(R.string.registration_scan_cancelled)
                    )
                }
            }
            // The SDK is released after every result code, including ones not handled above.
            destroyNetverify()
        } else if (requestCode == 300) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    binding.topCard.removeAllViews()
                    sharedRegistrationViewModel.setLicenseConfirmed(false)
                    sharedRegistrationViewModel.saveVerificationData(null)
                    sharedRegistrationViewModel.navigateToScreen()
                }

                Activity.RESULT_CANCELED -> context?.let {
                    ToastUtils.show(
                        it, getString(R.string.registration_scan_cancelled)
                    )
                }
            }
        }
        // Always forwarded, so the superclass still sees results this class handles.
        super.onActivityResult(
            requestCode, resultCode, intent
        )
    }

    private fun showScanLayout() {
        trackScreenShown { getString(R.string.identity_verification_first_screen_shown) }
        // Inflated without a parent and then added to topCard, so each call adds one more card.
        val bottomText: DriverVerificationScanInfoCardBinding =
            DriverVerificationScanInfoCardBinding.inflate(layoutInflater, null, false)
        binding.topCard.addView(bottomText.root)
        // The button is looked up inside the new card, so the click listener belongs to this card
        // only.
        setScanButtonListener(bottomText.root)
    }

    companion object {
        /**
         * Used as the log tag in startIxrerexScan.
         */
        val TAG: String = DriverLicenseFragment::class.java.simpleName

        fun newInstance(stepInformation: String): DriverLicenseFragment {
            return DriverLicenseFragment().apply {
                arguments = Bundle().apply {
                    // The key here must match the one read in handleState when document capture
                    // starts.
                    putString("com.gigcarshare.StepInformation", stepInformation)
                }
            }
        }
    }
}
