package navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Leads on to the app's page in the system settings, where a permission that was refused can be granted.
 */
object ActivityNavigator {

    @JvmStatic
    fun proceed(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
    }
}
