/*
 * Gates the user on location access before starting AppflowActivity. onCreate shows a bottom sheet
 * the user cannot dismiss and seeds permissionRequestPending from
 * PermissionHelper.isLocationAllowed. proceedIfLocationReady then checks, in order, the app
 * permission, the device location service, a dialog that leads to app settings, and the runtime
 * request. Whenever the user is sent to a settings screen, awaitingSettingsResult is set, so the
 * next onResume calls moveToNextActivity once. moveToNextActivity leaves for AppflowActivity only
 * when the device location service is on; otherwise it shows a dialog offering the location
 * settings.
 */
package com.lordedex.massiv.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.core.app.ActivityCompat
import app.util.AppConfig
import app.util.DialogUtil
import app.util.LocationUtils
import app.util.PermissionHelper
import com.gigcarshare.R
import com.lordedex.massiv.fragment.LocationBottomSheet
import events.EventBus
import settings.AppSettingsLauncher
import pub.devrel.easypermissions.AfterPermissionGranted

class LocationWallActivity : PermissionBroadcastingActivity(), EventBus.EventListener, LocationBottomSheet.Callback {

    /**
     * Set just after a settings screen is launched; onResume clears it and re-checks, so a return
     * from settings re-checks only once.
     */
    private var awaitingSettingsResult = false
    /**
     * Picks the branch in proceedIfLocationReady: false shows the settings dialog, true issues the
     * runtime request. It is cleared after a denial that still allows a rationale.
     */
    private var permissionRequestPending = false

    companion object {
        @JvmStatic
        fun isLocationEnabled(context: Context?): Boolean {
            return PermissionHelper.hasLocationPermissions(context)
        }

        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, LocationWallActivity::class.java))
            // Fades the wall in over the caller instead of using the default activity transition.
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    /**
     * Reached when the permission is held but the device location service is off. Yes goes to the
     * location source settings, which sets the resume flag; No leaves the user on the wall.
     */
    private fun showEnableLocationDialog() {
        val enableLocationTitle = getString(R.string.location_access_enable)
        val enableLocationBody = getString(R.string.location_access_permissions_android, AppConfig.appName)
        val enableLocationYes = getString(R.string.location_access_permissions_android_yes)
        val enableLocationNo = getString(R.string.location_access_permissions_android_no)

        val enableLocationDialog = DialogUtil.buildAlertWithActions(
                this,
                enableLocationTitle,
                enableLocationBody,
                enableLocationYes,
                DialogInterface.OnClickListener { dialogInterface, _ -> openLocationSettings() },
                enableLocationNo,
                DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.dismiss() }
        )
        enableLocationDialog.show()
    }

    /**
     * Yes opens the app's settings screen, where the user can grant the permission by hand; No
     * only dismisses.
     */
    private fun showLocationPermissionDialog() {
        val locationAccessTitle = getString(R.string.location_access_enable)
        val locationAccessBody = getString(R.string.location_access_permissions, AppConfig.appName)
        val locationAccessYes = getString(R.string.location_access_permissions_yes)
        val locationAccessNo = getString(R.string.location_access_permissions_no)

        val alertDialog = DialogUtil.buildAlertWithActions(
                this,
                locationAccessTitle,
                locationAccessBody,
                locationAccessYes,
                DialogInterface.OnClickListener { dialogInterface, _ ->
                    AppSettingsLauncher.open(this)
                    // Set after launching so the return from app settings runs moveToNextActivity
                    // in onResume.
                    awaitingSettingsResult = true
                },
                locationAccessNo,
                DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.dismiss() })
        alertDialog.show()
    }

    private fun openLocationSettings() {
        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        // On return, onResume sees this flag and re-runs moveToNextActivity, which shows
        // showEnableLocationDialog again if the service is still off.
        awaitingSettingsResult = true
    }

    /**
     * Each branch runs only if every earlier one failed. A held permission goes straight on, since
     * moveToNextActivity checks the device service itself. The service being off comes next, then
     * the dialog when no request is pending, and only then the runtime request.
     */
    override fun proceedIfLocationReady()
    {
        if (isLocationEnabled(this))
            moveToNextActivity()
        else if (!LocationUtils.isLocationEnabled(applicationContext))
            openLocationSettings()
        else if (!permissionRequestPending)
            showLocationPermissionDialog()
        else
        {
            PermissionHelper.requestLocationPermissions(this, this)

            // True if the user denied the permission before without choosing not to be asked again
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION))
            {
                // After such a denial, the recorded state and the cleared flag route the next call
                // to the settings dialog instead of another runtime request.
                PermissionHelper.markLocationDenied(this)
                permissionRequestPending = false
            }
        }
    }

    /**
     * easypermissions calls this method again when the permission request with code 16 is granted.
     */
    @AfterPermissionGranted(16)
    fun moveToNextActivity() {
        if (!LocationUtils.isLocationEnabled(applicationContext))
        {
            showEnableLocationDialog()
        }
        else
        {
            AppflowActivity.start(this)
            // Finishing removes the wall from the back stack, so Back from the next screen does
            // not return here.
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.location_wall)

        val modalBottomSheet = LocationBottomSheet.create()
        // The sheet is not cancelable, so the user must act through it.
        modalBottomSheet.isCancelable = false
        modalBottomSheet.show(supportFragmentManager, "LOCATION_WALL_BOTTOM_SHEET")

        // Decides whether the first proceedIfLocationReady call shows a dialog or requests the
        // permission.
        permissionRequestPending = PermissionHelper.isLocationAllowed(this)
    }

    @SuppressLint("RestrictedApi")
    override fun onResume() {
        super.onResume()

        // The action bar is hidden again on every resume.
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(false)
            hide()
        }
        EventBus.register(this)

        // Clears the flag before re-checking, so later resumes that do not come from settings skip
        // the check.
        if (awaitingSettingsResult)
        {
            awaitingSettingsResult = false
            moveToNextActivity()
        }
    }

    override fun getScreenName(): String {
        return getString(R.string.location_wall_screen_shown)
    }

}
