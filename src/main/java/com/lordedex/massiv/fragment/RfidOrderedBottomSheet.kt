/*
 * Shows a bottom sheet about an RFID card order in one of two states, not yet complete or
 * complete, chosen by a boolean argument. The hosting context becomes the callback target when the
 * sheet attaches. The layout is inflated through view binding, and onViewCreated then fills the
 * texts and wires the close button and support link. Both controls dismiss the sheet, and only in
 * the complete state do they also report that dismissal to the host.
 */
package com.lordedex.massiv.fragment

import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import callbacks.RfidOrderedCallBackInterface
import com.gigcarshare.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lordedex.api.interfaces.Lordedex
import app.ui.binding.RfidOrderedInfoBottomSheetBinding
import app.util.LinkSpanBuilder

class RfidOrderedBottomSheet : BottomSheetDialogFragment() {
    private lateinit var rfidOrderedCallBackInterface: RfidOrderedCallBackInterface
    private lateinit var binding: RfidOrderedInfoBottomSheetBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The cast fails unless the hosting context implements the callback interface, so any
            // host must implement it before showing this sheet.
            rfidOrderedCallBackInterface = context as RfidOrderedCallBackInterface
        } catch (castException: ClassCastException) {
            throw ClassCastException("${activity.toString()} must implement RfidOrderedCallBackInterface")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RfidOrderedInfoBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sheet created without arguments falls back to false, the not-complete state.
        val isComplete = arguments?.getBoolean("isRfidOrderComplete") ?: false

        binding.closeButton.setOnClickListener { v ->
            this.dismiss()
            if (isComplete) rfidOrderedCallBackInterface.onRfidOrderCompleteDismissed()
        }
        // With no logged-in customer or no mailing address, addressText keeps the text from the
        // layout.
        Lordedex.getInstance().loggedInCustomer?.mailingAddressDisplay?.let {
            binding.addressText.text = it
        }

        val memberSupport = getString(R.string.rfid_card_member_support)
        val callback = object : ClickableSpan() {
            override fun onClick(v: View) {
                // The host sees the calls in this order: dismiss, onMemberSupportClicked, then the
                // completion callback, which comes only when isComplete is true.
                dismiss()
                rfidOrderedCallBackInterface.onMemberSupportClicked()
                if (isComplete) {
                    rfidOrderedCallBackInterface.onRfidOrderCompleteDismissed()
                }
            }
        }
        val sText = if (!isComplete) getString(R.string.rfid_card_bottom_sheet_support_desc) else getString(R.string.rfid_card_ordered_bottom_sheet_support_description)
        binding.supportDescText.text = LinkSpanBuilder().buildLinkedText(sText, memberSupport, callback)
        // Without LinkMovementMethod, taps on the ClickableSpan would not reach onClick.
        binding.supportDescText.movementMethod = LinkMovementMethod.getInstance()
        if (isComplete) {
            binding.headerText.text = getString(R.string.rfid_card_ordered_bottom_sheet_headline)
            binding.descText.text = getString(R.string.rfid_card_ordered_bottom_sheet_description)
        } else {
            binding.headerText.text = getString(R.string.rfid_card_bottom_sheet_header)
            binding.descText.text = getString(R.string.rfid_card_bottom_sheet_desc)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    val viewCache = mutableMapOf<Int, View>()
    fun clearViewCache() {
        viewCache.clear()
    }

    companion object {
        fun newInstance(isComplete: Boolean): RfidOrderedBottomSheet {
            return RfidOrderedBottomSheet().apply {
                arguments = Bundle().apply {
                    // This key must match the one read in onViewCreated.
                    putBoolean("isRfidOrderComplete", isComplete)
                }
            }
        }

        fun createDefault(): RfidOrderedBottomSheet {
            // The default is the not-complete state.
            return newInstance(false)
        }
    }
}
