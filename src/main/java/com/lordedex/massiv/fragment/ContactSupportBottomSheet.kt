/*
 * Shows a bottom sheet with a list of two contact options, a call row labelled with the formatted
 * support number and a cancel row, and passes the clicked option's type to a listener. The phone
 * number travels in the fragment arguments, so it survives recreation. The listener is set by the
 * factory, or in onAttach when the host is a BaseActivity. onAttach runs first and reads the
 * number, then onViewCreated builds the options and hands them to the adapter.
 */
package com.lordedex.massiv.fragment

import android.content.Context
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager
import com.gigcarshare.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lordedex.massiv.activity.BaseActivity
import com.lordedex.massiv.adapter.ContactSupportAdapter
import app.ui.binding.ContactSupportBottomSheetBinding
import app.ui.model.ContactOption

/**
 * Customized bottom sheet that displays the options for a contact support.
 */
class ContactSupportBottomSheet : BottomSheetDialogFragment() {
    /**
     * Rebuilt by buildOptions on every onViewCreated, so the labels follow the current resources
     * and configuration.
     */
    private lateinit var contactSupportTypesList: List<ContactOption>

    /**
     * Stays empty if the arguments carry no number.
     */
    private var phoneNumber: String = ""
    private lateinit var binding: ContactSupportBottomSheetBinding
    /**
     * Held only in memory and not in the arguments, so the fragment manager's recreated instance
     * starts without it.
     */
    private lateinit var listener: (type: Int) -> Unit

    private fun buildOptions(context: Context) {
        val locale = context.resources.configuration.locale.country
        // formatNumber returns null when it cannot format the input for that country, so the raw
        // number is shown instead.
        val formattedPhoneNumber: String = PhoneNumberUtils.formatNumber(phoneNumber, locale) ?: phoneNumber

        val callText = getString(R.string.call, formattedPhoneNumber)
        val callIcon = AppCompatResources.getDrawable(context, R.drawable.ic_call_black_24dp)

        val cancelText = getString(R.string.cancel)
        val cancelIcon = AppCompatResources.getDrawable(context, R.drawable.ico_clear)

        contactSupportTypesList = listOf(
                ContactOption(callText, callIcon),
                ContactOption(cancelText, cancelIcon)
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Read here because the arguments bundle is restored with the fragment, while the fields
        // are not.
        arguments?.getString(ARG_CONTACT_SUPPORT_PHONE_NUMBER)?.let {
            phoneNumber = it
        }
        // restored by the fragment manager (after a rotation), the sheet answers its host as the factory's listener did
        if (!::listener.isInitialized && context is BaseActivity) listener = { context.handleContactSupport(it, phoneNumber) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ContactSupportBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built after onAttach, because the call label needs the phone number copied there.
        buildOptions(view.context)

        binding.supportList.let {
            it.layoutManager = LinearLayoutManager(view.context)
            it.adapter = ContactSupportAdapter(contactSupportTypesList) { type ->
                listener(type)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val ARG_CONTACT_SUPPORT_PHONE_NUMBER = "contact_support_phone_number"

        @JvmStatic
        fun newInstance(
            phoneNumber: String,
            listener: (type: Int) -> Unit
        ) = createInstance(phoneNumber, listener)

        private fun createInstance(
            phoneNumber: String,
            listener: (type: Int) -> Unit
        ) = ContactSupportBottomSheet().apply {
            this.arguments = Bundle().apply {
                putString(ARG_CONTACT_SUPPORT_PHONE_NUMBER, phoneNumber)
            }
            // Set after the arguments, directly on the new instance.
            this.listener = listener
        }
    }
}
