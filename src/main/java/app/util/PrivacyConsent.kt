package app.util

// Whether the customer has accepted every privacy option (the profile screen sets it when all are accepted)
object PrivacyConsent {
    @JvmStatic
    var accepted: Boolean = false
}
