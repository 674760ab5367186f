/*
 * Collects the customer's mailing address and saves it through the activity-scoped address view
 * model, whose state stream drives this screen. Progress shows a loading dialog, idle hides it,
 * failure opens the error dialog, and success moves the registration flow, held by the parent
 * fragment, to its next screen. The form view reports its fields through onAddressSubmitted, which
 * only hands them on.
 */
package com.lordedex.massiv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.AddressUpdateViewModel
import app.viewmodel.AddressUpdateViewModel.AddressState
import app.viewmodel.RegistrationViewModel
import app.viewmodel2.AddressUpdateViewModelFactory
import app.viewmodel2.RegistrationFactory
import com.lordedex.massiv.view.DriverVerificationAddressView

/** The mailing address step: the address form's fields become the customer's mailing address; then the flow goes on. */
class RegistrationMailingAddressFragment : ErrorHandlingFragment(), DriverVerificationAddressView.OnAddressSubmitClickListener {

    private lateinit var addressViewModel: AddressUpdateViewModel
    private lateinit var registrationViewModel: RegistrationViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return DriverVerificationAddressView(requireActivity()).apply { setOnAddressSubmitClickListener(this@RegistrationMailingAddressFragment) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val application = requireActivity().application
        // Shared with the parent fragment, which hosts the registration flow.
        registrationViewModel = ViewModelProvider(requireParentFragment(), RegistrationFactory(application))[RegistrationViewModel::class.java]
        // the address view's own view model (the activity's)
        addressViewModel = ViewModelProvider(requireActivity(), AddressUpdateViewModelFactory(application))[AddressUpdateViewModel::class.java]
        // Observed with the view's lifecycle, so updates stop when this view is destroyed and a
        // new view does not leave a second observer behind.
        addressViewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is AddressState.Progress -> showLoadingDialog(state.messageResId)
                is AddressState.Idle -> dismissLoading()
                is AddressState.Failure -> errorDialogHandler.invoke(state.error)
                is AddressState.Success -> registrationViewModel.navigateToScreen()
            }
        }
    }

    /**
     * The save runs in the view model, and its outcome comes back only through the state observed
     * above.
     */
    override fun onAddressSubmitted(streetStuff: String, aptNumber: String?, city: String, state: String, zipCode: String) =
        addressViewModel.updateAddress(streetStuff, aptNumber, state, zipCode, city)
}
