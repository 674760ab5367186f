package app.util

/** Build-time feature switches of this app flavour. GIG Car Share serves US markets: the GDPR layout is off. */
object FeatureFlags {
    @JvmStatic
    fun isGDPRCompliant(): Boolean = false
}
