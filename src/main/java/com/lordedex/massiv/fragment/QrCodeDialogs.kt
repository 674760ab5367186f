/*
 * Shows the code in two steps: onViewCreated first renders the text stored under qr_code_text in
 * PrefsStore, then asks QrCodeViewModel to fetch. Each value the view model's LiveData emits is
 * rendered the same way. showQrCode is the one place that turns text into a bitmap and switches
 * between the success and error views, so an empty or missing code shows the error state with
 * retry.
 */
package com.lordedex.massiv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.FullScreenQrDialogBinding
import app.util.PrefsStore
import app.util.QrCodeGenerator
import app.viewmodel.QrCodeViewModel

/**
 * The facility gate QR code of the active rental, full screen: shows the last stored code at once, fetches the
 * current one and shows it; retry fetches again.
 */
class QrCodeDialogs : DialogFragment() {
    private lateinit var binding: FullScreenQrDialogBinding
    private lateinit var viewModel: QrCodeViewModel

    companion object {
        private val TAG = QrCodeDialogs::class.java.simpleName
        private const val QR_CODE_TEXT = "qr_code_text"

        fun show(fragmentManager: FragmentManager?) {
            // Nothing happens without a fragment manager or when a fragment with this tag is
            // already added, so repeated calls open one dialog.
            if (fragmentManager == null || fragmentManager.findFragmentByTag(TAG) != null) return
            QrCodeDialogs().show(fragmentManager, TAG)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The full-screen theme without a title is set in onCreate, before the dialog is built.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FullScreenQrDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this dialog, so the view model goes away with it.
        viewModel = ViewModelProvider(this)[QrCodeViewModel::class.java]
        viewModel.getQrCode().observe(viewLifecycleOwner) { showQrCode(it) }
        binding.qrCloseButton.setOnClickListener { dismiss() }
        binding.qrRetryButton.setOnClickListener { viewModel.fetchQrCode(requireContext()) }
        showQrCode(PrefsStore.getInstance(requireContext()).getString(QR_CODE_TEXT))
        viewModel.fetchQrCode(requireContext())
    }

    private fun showQrCode(text: String?) {
        // The bitmap is square, with a side of three quarters of the screen width: 1080 px wide
        // gives 810 px.
        val size = resources.displayMetrics.widthPixels * 3 / 4
        val bitmap = if (text.isNullOrEmpty()) null else QrCodeGenerator.generateQrCode(text, size, size)
        binding.qrCodeImage.setImageBitmap(bitmap)
        val shown = bitmap != null
        // The success views show only when there is a bitmap; otherwise the error views and retry
        // show.
        binding.successAssistanceIcon.visibility = if (shown) View.VISIBLE else View.GONE
        binding.successAssistanceText.visibility = if (shown) View.VISIBLE else View.GONE
        binding.errorAssistanceIcon.visibility = if (shown) View.GONE else View.VISIBLE
        binding.errorAssistanceText.visibility = if (shown) View.GONE else View.VISIBLE
        binding.qrRetryButton.visibility = if (shown) View.GONE else View.VISIBLE
    }
}
