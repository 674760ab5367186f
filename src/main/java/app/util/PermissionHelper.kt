/*
 * Checks, requests and records Android runtime permissions for Bluetooth, location, notifications,
 * phone and camera through EasyPermissions. Each request sends a fixed request code from an
 * Activity or Fragment, and openSettingsIfPermanentlyDenied reads that code back to decide whether
 * to offer the app settings screen. Separately, the is*Allowed, mark*Denied and clear*Denied
 * methods keep a per-permission "denied" flag in PrefsStore. That flag is independent of the
 * system grant that the has* methods check.
 */
package app.util

import android.Manifest
import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.gigcarshare.R
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

object PermissionHelper {
    // ========== Bluetooth ==========
    @JvmStatic
    fun postEvent(type: Int) {
        // This posts a PermissionEvent carrying the given type on the default EventBus, so any
        // registered subscriber can react to permission changes.
        org.greenrobot.eventbus.EventBus.getDefault().post(event.PermissionEvent(type))
    }

    @JvmStatic
    fun isNotificationAllowed(ctx: Context): Boolean =
        !PrefsStore.getInstance(ctx).getBoolean("NOTIFICATION_PERMISSION_DENIED")

    fun isBluetoothAllowed(ctx: Context): Boolean =
        !PrefsStore.getInstance(ctx).getBoolean("BLUETOOTH_PERMISSION_DENIED")

    @JvmStatic
    fun hasBluetoothPermissions(ctx: Context?): Boolean =
        ctx != null && EasyPermissions.hasPermissions(
            ctx,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE
        )

    @JvmStatic
    fun requestBluetoothPermissions(target: Any, ctx: Context) {
        // The rationale string is formatted with the app's display name.
        val rationale = ctx.getString(
            R.string.bluetooth_access_required,
            ctx.getString(R.string.DISPLAY_NAME)
        )
        // Only an Activity or Fragment target makes a request. Any other type is silently ignored.
        // Code 20 identifies Bluetooth requests in the result callbacks.
        when (target) {
            is Activity -> EasyPermissions.requestPermissions(
                target,
                rationale,
                20,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE
            )

            is Fragment -> EasyPermissions.requestPermissions(
                target,
                rationale,
                20,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE
            )
        }
    }

    @JvmStatic
    fun clearBluetoothDenied(ctx: Context) {
        PrefsStore.getInstance(ctx).putBoolean("BLUETOOTH_PERMISSION_DENIED", false)
    }

    fun markBluetoothDenied(ctx: Context) {
        PrefsStore.getInstance(ctx).putBoolean("BLUETOOTH_PERMISSION_DENIED", true)
    }

    @JvmStatic
    fun clearNotificationDenied(ctx: Context) {
        PrefsStore.getInstance(ctx).putBoolean("NOTIFICATION_PERMISSION_DENIED", false)
    }

    // ========== Location ==========
    fun isLocationAllowed(ctx: Context): Boolean =
        !PrefsStore.getInstance(ctx).getBoolean("LOCATION_PERMISSION_DENIED")

    @JvmStatic
    fun hasLocationPermissions(ctx: Context?): Boolean =
        EasyPermissions.hasPermissions(
            ctx!!,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )

    @JvmStatic
    fun requestLocationPermissions(target: Any, ctx: Context) {
        val msg = ctx.getString(
            R.string.location_access_required,
            ctx.getString(R.string.DISPLAY_NAME)
        )
        // Location requests use code 16, which openSettingsIfPermanentlyDenied handles.
        when (target) {
            is Activity -> EasyPermissions.requestPermissions(
                target,
                msg,
                16,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )

            is Fragment -> EasyPermissions.requestPermissions(
                target,
                msg,
                16,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        }
    }

    @JvmStatic
    fun clearLocationDenied(ctx: Context) {
        PrefsStore.getInstance(ctx).putBoolean("LOCATION_PERMISSION_DENIED", false)
    }

    fun markLocationDenied(ctx: Context) {
        PrefsStore.getInstance(ctx).putBoolean("LOCATION_PERMISSION_DENIED", true)
    }

    // ========== Notifications ==========
    @JvmStatic
    fun hasNotificationPermission(ctx: Context?): Boolean {
        if (ctx == null) return false
        return EasyPermissions.hasPermissions(ctx, Manifest.permission.POST_NOTIFICATIONS)
    }

    /**
     * Requests POST_NOTIFICATIONS. On Android 12 and below, this dialog may never
     * be displayed and has no effect, as notification permission does not exist.
     **/
    @JvmStatic
    fun requestNotificationPermission(target: Any, rationale: String) {
        // The rationale comes from the caller, not from resources. Requests use code 21.
        when (target) {
            is Activity -> EasyPermissions.requestPermissions(
                target,
                rationale,
                21,
                Manifest.permission.POST_NOTIFICATIONS
            )

            is Fragment -> EasyPermissions.requestPermissions(
                target,
                rationale,
                21,
                Manifest.permission.POST_NOTIFICATIONS
            )
        }
    }

    @JvmStatic
    fun markNotificationDenied(ctx: Context) {
        PrefsStore.getInstance(ctx).putBoolean("NOTIFICATION_PERMISSION_DENIED", true)
    }

    // ========== Phone ==========
    @JvmStatic
    fun hasCallPhonePermission(ctx: Context?): Boolean =
        EasyPermissions.hasPermissions(ctx!!, Manifest.permission.CALL_PHONE)

    @JvmStatic
    fun requestCallPhonePermission(target: Any, ctx: Context) {
        // Phone requests use code 15, which openSettingsIfPermanentlyDenied handles. The rationale
        // is read from resources at call time.
        when (target) {
            is Activity -> EasyPermissions.requestPermissions(
                target,
                ctx.getString(R.string.permission_rationale_phone),
                15,
                Manifest.permission.CALL_PHONE
            )

            is Fragment -> EasyPermissions.requestPermissions(
                target,
                ctx.getString(R.string.permission_rationale_phone),
                15,
                Manifest.permission.CALL_PHONE
            )
        }
    }

    // ========== Camera ==========
    fun hasCameraPermission(ctx: Context?): Boolean =
        EasyPermissions.hasPermissions(ctx!!, Manifest.permission.CAMERA)

    fun requestCameraPermission(target: Any, ctx: Context) {
        val msg = ctx.getString(
            R.string.camera_access_permissions_android,
            ctx.getString(R.string.DISPLAY_NAME)
        )
        when (target) {
            is Activity -> EasyPermissions.requestPermissions(
                target,
                msg,
                19,
                Manifest.permission.CAMERA
            )

            is Fragment -> EasyPermissions.requestPermissions(
                target,
                msg,
                19,
                Manifest.permission.CAMERA
            )
        }
    }

    // ========== Common result handling and open settings ==========
    @JvmStatic
    fun openSettingsIfPermanentlyDenied(
        activity: FragmentActivity?,
        requestCode: Int,
        perms: MutableList<String>?
    ) {
        // Codes 16, 15, 18 and 17 show the app settings dialog when any of the given permissions
        // was permanently denied. Each of these branches needs a non-null activity and perms, or
        // the `!!` throws. Any other code does nothing, including the Bluetooth (20), notification
        // (21) and camera (19) codes used above. For example, code 16 after "don't ask again" on
        // fine location opens the dialog.
        when (requestCode) {
            16 -> if (EasyPermissions.somePermissionPermanentlyDenied(
                    activity!!,
                    perms!!
                )
            ) {
                AppSettingsDialog.Builder(activity).build().show()
            }

            15 -> if (EasyPermissions.somePermissionPermanentlyDenied(
                    activity!!,
                    perms!!
                )
            ) {
                AppSettingsDialog.Builder(activity).build().show()
            }

            18 -> if (EasyPermissions.somePermissionPermanentlyDenied(
                    activity!!,
                    perms!!
                )
            ) {
                AppSettingsDialog.Builder(activity).build().show()
            }

            17 -> if (EasyPermissions.somePermissionPermanentlyDenied(
                    activity!!,
                    perms!!
                )
            ) {
                AppSettingsDialog.Builder(activity).build().show()
            }
        }
    }
}
