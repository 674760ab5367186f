package app.util

/** Build-time feature switches of this app flavour. GIG Car Share serves US markets: the GDPR layout is off. */
object FeatureFlags {
    @JvmStatic
    fun isGDPRCompliant(): Boolean = false

    /** Geotab keyless check-in and check-out with each unlock and lock. */
    @JvmStatic
    fun isCheckInEnabled(): Boolean = true
}
