/*
 * Loads a URL taken from the arguments into a web view inside a bottom sheet.
 */
package com.lordedex.massiv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.BottomSheetWebViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A web page in a bottom sheet; [newInstance]'s shouldClose says whether the customer may close it. */
class WebViewBottomSheet : BottomSheetDialogFragment() {

    companion object {
        private const val KEY_URL = "URL"

        fun newInstance(url: String, shouldClose: Boolean) = WebViewBottomSheet().apply {
            arguments = Bundle().apply { putString(KEY_URL, url) }
            // False keeps Back and a tap outside the sheet from dismissing it.
            isCancelable = shouldClose
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BottomSheetWebViewBinding.inflate(inflater, container, false)
        // With no URL stored, the web view stays blank. requireArguments throws if the sheet has
        // no arguments, and newInstance always sets them.
        requireArguments().getString(KEY_URL)?.let { binding.webView.loadUrl(it) }
        return binding.root
    }
}
