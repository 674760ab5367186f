package app.manualverification

import android.app.Application

/** [ManualVerificationHelper] over the application's resources. */
class ManualVerificationHelperImpl(private val application: Application) : ManualVerificationHelper {
    /**
     * Looks the id up through the Application context, so no Activity has to be alive.
     */
    override fun getString(id: Int): String = application.getString(id)
}
