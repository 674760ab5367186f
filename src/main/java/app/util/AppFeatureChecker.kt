package app.util

import android.content.Context
import config.BuildFlavorProvider

object AppFeatureChecker {
    /**
     * Determines whether the feature is enabled.
     * @param context The context.
     * @return true if the feature is enabled, false otherwise.
     */
    @JvmStatic
    fun isFeatureEnabled(context: Context): Boolean {
        val buildFlavorProvider = BuildFlavorProvider(context)
        return buildFlavorProvider.isEnabled()
    }
}
