/*
 * Shows a bottom sheet with a dismiss button and a Bluetooth help button, styled with a custom
 * dialog theme. The binding is inflated in onCreateView and the click listeners are attached in
 * onViewCreated. Tapping the help button logs an analytics event and then asks the hosting
 * BaseActivity for its support number.
 */
package com.lordedex.massiv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.BluetoothHelpBottomSheetBinding
import app.util.AnalyticsTracker2
import com.gigcarshare.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lordedex.massiv.activity.BaseActivity

class BluetoothHelpBottomSheet : BottomSheetDialogFragment() {
    /**
     * Assigned in onCreateView, so any access before the view exists throws; only the listeners
     * set in onViewCreated read it.
     */
    private lateinit var binding: BluetoothHelpBottomSheetBinding

    private fun onDismissClick(view: View){
        dismiss()
    }

    /**
     * The analytics event is always sent, but the activity call does nothing when the host is not
     * a BaseActivity.
     */
    private fun onEnableBluetoothClick(view: View){
        AnalyticsTracker2.trackAnalyticsEvent(
            getString(R.string.enable_bluetooth_bottom_banner_button_clicked),
            "button"
        )
        (activity as? BaseActivity)?.requestSupportNumber()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog theme must be set here, before the dialog is created, or the bottom sheet
        // would not use HelpBottomSheetDialogTheme.
        setStyle(STYLE_NORMAL, R.style.HelpBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BluetoothHelpBottomSheetBinding.inflate(inflater, container, false)
        // The value returned by super is ignored, and the inflated binding root becomes the
        // sheet's content.
        super.onCreateView(inflater, container, savedInstanceState)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //listeners
        binding.dismissButton.setOnClickListener(::onDismissClick)
        binding.enableBluetoothButton.setOnClickListener(::onEnableBluetoothClick)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance():BluetoothHelpBottomSheet{
            return BluetoothHelpBottomSheet()
        }
    }
}
