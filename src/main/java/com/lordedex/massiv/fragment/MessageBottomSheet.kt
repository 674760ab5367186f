/*
 * Shows a bottom sheet with a message, an optional header and an OK button that passes the press
 * on to a listener. newInstance stores both texts in arguments. onCreateView wires the button, and
 * onViewCreated copies the texts into the layout. The listener is set separately through
 * setClickListener and is held only in a field, not in the arguments.
 */
package com.lordedex.massiv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ui.binding.FragmentSettingUpdateBinding

class MessageBottomSheet : BottomSheetDialogFragment() {

    /**
     * Null until setClickListener is called; until then the OK button does nothing, and the press
     * never dismisses the sheet.
     */
    private var clickListener: MessageClickListener? = null
    private lateinit var binding : FragmentSettingUpdateBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSettingUpdateBinding.inflate(inflater, container, false)
        binding.okButton.setOnClickListener { onConfirmClicked(it) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let { args ->
            args.getString(KEY_MESSAGE)?.let { binding.description.text = it }
        }

        arguments?.let { args ->
            val message = args.getString(KEY_MESSAGE_HEADER)
            // The header is made visible only when one was passed; otherwise its visibility is
            // whatever the layout sets.
            message?.let {
                binding.header.visibility = View.VISIBLE
                binding.header.text = message
            }
        }
    }

    private fun onConfirmClicked(view: View) {
        clickListener?.onConfirm()
    }

    fun setClickListener(settingsBottomSheetClickListener: MessageClickListener) {
        clickListener = settingsBottomSheetClickListener
    }

    companion object {

        private const val KEY_MESSAGE = "key_message"
        private const val KEY_MESSAGE_HEADER = "key_message_header"

        fun newInstance(message: String, header: String?): MessageBottomSheet {
            val messageBottomSheet = MessageBottomSheet()
            val args = Bundle()
            args.putString(KEY_MESSAGE, message)
            // A null header is stored as it is, which leaves the header view untouched in
            // onViewCreated.
            args.putString(KEY_MESSAGE_HEADER, header)
            messageBottomSheet.arguments = args
            return messageBottomSheet
        }
    }

    interface MessageClickListener {
        fun onConfirm()
    }
}
