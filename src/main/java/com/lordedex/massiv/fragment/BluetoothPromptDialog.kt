/*
 * A bottom-sheet banner that asks the user to turn on Bluetooth and closes itself once Bluetooth
 * is reported as enabled. onCreateView inflates the binding, logs a screen-shown event and
 * subscribes to Bluetooth state. The subscription is kept until onDestroy disposes it.
 * onViewCreated wires the close and enable buttons, and the enable button logs a click event
 * before asking BluetoothManager to enable Bluetooth.
 */
package com.lordedex.massiv.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.gigcarshare.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ui.binding.BluetoothBannerBinding
import app.util.AnalyticsTracker2
import com.lordedex.api.ble.bluetooth.BluetoothManager
import com.lordedex.api.interfaces.Observable
import com.lordedex.api.interfaces.Lordedex

class BluetoothPromptDialog : BottomSheetDialogFragment() {
    /**
     * Assigned in onCreateView, so it stays null if no view was ever created, which is why
     * onDestroy disposes it through a null-safe call.
     */
    private var bluetoothSubscription: Observable? = null
    private lateinit var binding: BluetoothBannerBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding must exist before onViewCreated, which sets click listeners on its buttons;
        // it is lateinit, so any earlier access throws.
        binding = BluetoothBannerBinding.inflate(inflater, container, false)

        super.onCreateView(inflater, container, savedInstanceState)
        this.dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        AnalyticsTracker2.trackAnalyticsEvent(
            getString(R.string.enable_bluetooth_bottom_banner_shown),
            "screen"
        )

        // Errors are ignored; the banner closes once Bluetooth is enabled
        bluetoothSubscription = Lordedex
            .observeBluetooth({}) { isBluetoothEnabled ->
                if (isBluetoothEnabled) {
                    // The state-loss variant is used because this callback can arrive after the
                    // fragment's state is saved, when a plain dismiss would throw.
                    dismissAllowingStateLoss()
                }
            }

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        bluetoothSubscription?.dispose()
        bluetoothSubscription = null
    }

    companion object Factory {
        fun create(): BluetoothPromptDialog {
            return BluetoothPromptDialog()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.closeButton.setOnClickListener { onCancelClicked(it) }
        binding.enableBluetoothButton.setOnClickListener { onEnableBluetoothClicked(it) }
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun onEnableBluetoothClicked(view: View) {
        AnalyticsTracker2.trackAnalyticsEvent(
            getString(R.string.enable_bluetooth_bottom_banner_button_clicked),
            "button"
        )
        BluetoothManager.enableBluetooth()
    }
}
