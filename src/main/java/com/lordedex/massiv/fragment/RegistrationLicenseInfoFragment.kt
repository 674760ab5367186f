/*
 * Lets the driver correct the scanned licence and send it. The form view is prefilled from the
 * scan passed in the arguments, and its submit callback comes back to onSubmitLicenseInfo. Both
 * dates are parsed with the localized pattern, and a bad date stops with a toast before any
 * request is made. The request runs behind a loading dialog. On success it marks the step in the
 * registration view model shared with the parent fragment and moves the flow on.
 */
package com.lordedex.massiv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.util.ToastUtils
import app.viewmodel.RegistrationViewModel
import app.viewmodel2.RegistrationFactory
import com.gigcarshare.R
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.ui.registration.identityverification.driver.IdentityVerificationData
import com.lordedex.massiv.util.DateFormatUtils
import com.lordedex.massiv.view.DriverVerificationLicenseInfoView
import listeners.ExceptionLogger
import java.text.ParseException
import java.util.Date
import java.util.Locale

/**
 * The manual licence correction step: the licence form, filled from the scan, whose fields create the driver's licence;
 * then the registration flow goes on.
 */
class RegistrationLicenseInfoFragment : ErrorHandlingFragment(), ExceptionLogger {

    private lateinit var registrationViewModel: RegistrationViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return DriverVerificationLicenseInfoView(requireContext()).apply {
            setOnSubmitLicenseClickListener(this@RegistrationLicenseInfoFragment)
            // The scan is optional: newInstance may store null, and then the form starts empty.
            @Suppress("DEPRECATION") arguments?.getParcelable<IdentityVerificationData>(IDENTITY_DATA)?.let { setLicenseInfoFromScan(it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the parent fragment, so this step and the flow host share one view model. It
        // is set here, after the view exists, so it is in place before the view can report a
        // submit.
        registrationViewModel = ViewModelProvider(requireParentFragment(), RegistrationFactory(requireActivity().application))[RegistrationViewModel::class.java]
    }

    override fun onSubmitLicenseInfo(fullName: String, licenseNumber: String, expirationDate: String, dateOfBirth: String, state: String) {
        // Used only in the error toasts. The pattern is upper-cased, so a pattern of dd.MM.yyyy is
        // shown as DD.MM.YYYY.
        val pattern = DateFormatUtils.getLocalizedDatePattern(false).uppercase(Locale.getDefault())
        // The expiry is checked first, so when both dates are bad only its toast shows.
        val expires = parse(expirationDate) ?: return ToastUtils.show(requireContext(), getString(R.string.registration_error_expiration, pattern))
        val born = parse(dateOfBirth) ?: return ToastUtils.show(requireContext(), getString(R.string.registration_error_dob, pattern))
        showLoadingDialog(R.string.registration_updating_license_and_address)
        // Both callbacks dismiss the loading dialog. The first one handles a failure and the
        // trailing lambda handles success.
        Lordedex.getInstance().createDriverLicense(licenseNumber, expires, born, state, { dismissLoading(); errorDialogHandler.invoke(it) }) {
            dismissLoading()
            registrationViewModel.setLicenseConfirmed(false)
            registrationViewModel.navigateToScreen()
        }
    }

    private fun parse(date: String): Date? = try { DateFormatUtils.parseLocalizedDate(date) } catch (e: ParseException) { null }

    companion object {
        private const val IDENTITY_DATA = "com.gigcarshare.IdentityData"

        fun newInstance(identityData: IdentityVerificationData?) =
            RegistrationLicenseInfoFragment().apply { arguments = Bundle().apply { putParcelable(IDENTITY_DATA, identityData) } }
    }
}
