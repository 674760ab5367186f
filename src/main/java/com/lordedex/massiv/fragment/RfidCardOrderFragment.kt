/*
 * Lets a member order an RFID card by submitting a mailing address, but only after completing a
 * first rental; otherwise it shows a note with a contact-support link. onAttach requires the host
 * context to implement the ordered callback and builds the view model. onViewCreated chooses which
 * panel to show and, for eligible members, observes the order state. The address view calls
 * submitAddress, the view model places the order, and handleOrderState shows progress, shows an
 * error snackbar, or tells the host the card was ordered.
 */
package com.lordedex.massiv.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.RfidCardOrderBinding
import app.util.KeyboardUtils
import app.util.LinkSpanBuilder
import app.viewmodel.RfidOrderCardData
import app.viewmodel.RfidOrderViewModel
import app.viewmodel2.RfidOrderViewModelFactory as LordedexAppFifthViewModelFactory
import com.gigcarshare.R
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.view.RfidCardAddressView
import callbacks.RfidOrderedCallBackInterface as RfidOrderedCallBack

class RfidCardOrderFragment : BaseFragment3(), RfidCardAddressView.AddressSubmitListener {

    /**
     * The host's callback, assigned in onAttach from the context.
     */
    private lateinit var rfidOrderedCallBackInterface: RfidOrderedCallBack
    private lateinit var rfidCardViewModel: RfidOrderViewModel
    private lateinit var binding: RfidCardOrderBinding

    companion object {
        @JvmField
        val TAG: String = RfidCardOrderFragment::class.java.simpleName

        fun newInstance() = RfidCardOrderFragment()

        /**
         * Progress takes precedence over the error. Once progress ends, an error shows a snackbar.
         * Otherwise success is reported to the host only while the fragment is still attached to
         * an activity.
         */
        private fun handleOrderState(fragment: RfidCardOrderFragment, state: RfidOrderCardData) {
            if (state.showProgress) {
                fragment.showLoadingDialog(R.string.progress_message_rfid_card_ordering)
            } else {
                fragment.dismissLoading()
                if (state.error != null) {
                    fragment.errorSnackbarHandler(state.error)
                } else {
                    val activity: Activity? = fragment.activity
                    if (activity != null) {
                        fragment.rfidOrderedCallBackInterface.onRfidOrdered()
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the callback fails here with a ClassCastException naming
        // the activity.
        try {
            rfidOrderedCallBackInterface = context as RfidOrderedCallBack
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement RfidOrderedCallBack")
        }
        // The view model is created only when an activity is present, and onViewCreated reads it
        // unguarded.
        val activity: Activity? = activity
        if (activity != null) {
            val factory = LordedexAppFifthViewModelFactory(activity.application, Lordedex.getInstance())
            rfidCardViewModel = ViewModelProvider(this, factory).get(RfidOrderViewModel::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RfidCardOrderBinding.inflate(inflater, container, false)
        return binding.getRoot()
    }

    override fun onResume() {
        super.onResume()
        setActionBarTitleResource(R.string.menu_rfid_card)
        // Keeps the soft keyboard hidden on entry and resizes the window when the keyboard opens.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onStop() {
        super.onStop()
        // Hides the keyboard whenever the fragment stops.
        KeyboardUtils.hideKeyboardFromActivity(activity)
    }


    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // This eligibility check picks the panel: the address form for members with a first
        // rental, otherwise the explanatory text.
        if (rfidCardViewModel.hasCompletedFirstRental()) {
            binding.orderDetails.visibility = GONE
            binding.addressView.visibility = VISIBLE
            binding.addressView.rfidCardAddressInterface = this
            // Order states are observed only in this branch, since only the address form can start
            // an order.
            rfidCardViewModel.state.observe(viewLifecycleOwner) {
                handleOrderState(this, it)
            }
        } else {
            val contactSupportSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(textView: View) {
                    rfidOrderedCallBackInterface.onContactSupportClicked()
                }
            }

            // Embeds the support phrase as a link in the description. Clicking it hands off to the
            // host callback.
            binding.contactSupportText.text = LinkSpanBuilder().buildLinkedText(getString(R.string.rfid_order_card_first_trip_already_taken_desc),
                    getString(R.string.rfid_card_member_support), contactSupportSpan)

            // Without LinkMovementMethod the span would not receive clicks.
            binding.contactSupportText.movementMethod = LinkMovementMethod.getInstance()
            binding.orderDetails.visibility = VISIBLE
            binding.addressView.visibility = GONE
        }
    }

    /**
     * Called by the address view through AddressSubmitListener. The outcome arrives through the
     * observed state in handleOrderState.
     */
    override fun submitAddress(mailingAddress: String) {
        rfidCardViewModel.orderRfidCard(mailingAddress)
    }
}
