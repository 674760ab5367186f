package app.license

import android.app.Application

/** Clears the identity document photos left in the app's cache directory by an earlier verification. */
class DriverLicenseHelper(private val application: Application) {

    fun clearCache() {
        application.cacheDir.listFiles { file -> file.name.startsWith("document-") && file.name.endsWith(".jpeg") }
            ?.forEach { it.delete() }
    }
}
