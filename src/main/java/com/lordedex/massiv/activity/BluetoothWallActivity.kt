/*
 * Gates the flow on Bluetooth permission. A button tap moves on when the permission is held, sends
 * the system request while requests are still allowed, or otherwise shows a dialog that can open
 * app settings. Moving on always finishes this screen. It goes to the app flow or to the location
 * wall, depending on whether the SDK was initialized, on private mode and on location state. The
 * flag set by the settings dialog is read in onResume, so coming back from settings moves on
 * without another tap.
 */
package com.lordedex.massiv.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import com.gigcarshare.R
import com.lordedex.api.interfaces.Lordedex
import app.ui.binding.ActivityBluetoothWallBinding
import pub.devrel.easypermissions.AfterPermissionGranted
import settings.AppSettingsLauncher
import app.util.AppConfig
import app.util.DialogUtil
import app.util.PermissionHelper

/**
 * Shows Bluetooth permission wall if Bluetooth permission is not available, otherwise moves user to next screen.
 */
class BluetoothWallActivity : PermissionBroadcastingActivity() {

    private lateinit var binding: ActivityBluetoothWallBinding
    /**
     * Starts from PermissionHelper.isBluetoothAllowed and is cleared once the system would show a
     * rationale; while it is false, a tap opens the denied dialog instead of requesting again.
     */
    private var canRequestPermission: Boolean = false
    private var returnedFromSettings: Boolean = false
    private var sdkInitialized: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBluetoothWallBinding.inflate(layoutInflater)
        setContentView(binding.root)

        canRequestPermission = PermissionHelper.isBluetoothAllowed(this)
        binding.enableLocationButton.setOnClickListener { onEnableClicked(it) }

        // Defaults to false when the extra is absent, which makes isLocationEnabled true and
        // routes straight to AppflowActivity; launch and start put true unless told otherwise.
        sdkInitialized = intent.getBooleanExtra(KEY_IS_SDK_INITIALIZED, false)
    }

    @SuppressLint("RestrictedApi")
    override fun onResume() {
        super.onResume()

        with(supportActionBar) {
            this?.setShowHideAnimationEnabled(false)
            this?.show()
        }

        // Set only by the settings dialog's Allow action; resetting it first keeps later resumes
        // from moving on again.
        if (returnedFromSettings) {
            returnedFromSettings = false
            moveToNextActivity()
        }
    }

    private fun showPermissionDeniedDialog() {
        val dialog = DialogUtil.buildAlertWithActions(
                this,
                getString(R.string.registration_bluetooth_access_denied_info_button),
                getString(R.string.bluetooth_access_permissions_denied_message, AppConfig.appName),
                getString(R.string.location_access_permissions_yes),
                { dialog, which -> onAllowClicked(dialog, which) },
                getString(R.string.location_access_permissions_no),
                { dialog, which -> onDenyClicked(dialog, which) })

        dialog.show()
    }

    private fun onAllowClicked(dialog: DialogInterface, which: Int) {
        AppSettingsLauncher.open(this)
        returnedFromSettings = true
    }

    private fun onDenyClicked(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun onEnableClicked(view: View) {
        requestBluetoothAccess()
    }

    private fun requestBluetoothAccess() {
        if (isPermissionGranted(this)) {
            moveToNextActivity()
        } else if (canRequestPermission) {
            PermissionHelper.requestBluetoothPermissions(this, this)
            // Checked right after the request; when the system would show a rationale, the denial
            // is recorded and later taps go to the settings dialog instead.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_SCAN)) {
                PermissionHelper.markBluetoothDenied(this)
                canRequestPermission = false
            }
        } else {
            showPermissionDeniedDialog()
        }
    }

    private val isLocationEnabled: Boolean
        get() = !sdkInitialized
                || Lordedex.getInstance().settings?.getPrivateMode() == true
                || LocationWallActivity.isLocationEnabled(applicationContext)

    /**
     * EasyPermissions invokes this after the permissions for request code 20 are granted, in
     * addition to the direct calls from this class.
     */
    @AfterPermissionGranted(20)
    fun moveToNextActivity() {
        if (isLocationEnabled) {
            AppflowActivity.start(this)
        } else {
            LocationWallActivity.start(this)
        }

        // Finishing removes the wall from the back stack, so back navigation from the next screen
        // does not return to it.
        finish()
    }

    companion object {
        private const val KEY_IS_SDK_INITIALIZED: String = "IS_SDK_INITIALIZED"

        @JvmStatic
        fun start(activity: Activity) {
            launch(activity)
        }

        fun launch(activity: Activity, sdkInitialized: Boolean = true) {
            val intent = Intent(activity, BluetoothWallActivity::class.java)
            intent.putExtra(KEY_IS_SDK_INITIALIZED, sdkInitialized)

            activity.startActivity(intent)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

        @JvmStatic
        fun isPermissionGranted(context: Context): Boolean {
            return PermissionHelper.hasBluetoothPermissions(context)
        }
    }
}
