/*
 * Converts OneTrust consent UI callbacks into a single onComplete signal. It fires when the user
 * accepts, rejects or confirms choices, or when the banner is hidden. Show events, view dismissal
 * and individual purpose or vendor toggles are ignored.
 */
package consent

import com.onetrust.otpublishers.headless.Public.OTEventListener

class ConsentListener(private val onComplete: () -> Unit) : OTEventListener() {
    override fun allSDKViewsDismissed(value: String?) {}

    override fun onBannerClickedAcceptAll() = onComplete()

    override fun onBannerClickedRejectAll() = onComplete()

    /**
     * Several callbacks route to onComplete, so it may run more than once in one consent flow and
     * should tolerate repeats.
     */
    override fun onHideBanner() = onComplete()

    /**
     * Hiding the preference center does not count as completion, unlike hiding the banner.
     */
    override fun onHidePreferenceCenter() {}

    override fun onHideVendorList() {}

    override fun onPreferenceCenterAcceptAll() = onComplete()

    override fun onPreferenceCenterConfirmChoices() = onComplete()

    /**
     * Individual toggles are ignored; only a later confirm, accept-all or reject-all triggers
     * onComplete.
     */
    override fun onPreferenceCenterPurposeConsentChanged(
        purposeId: String?,
        consentStatus: Int,
    ) {
    }

    override fun onPreferenceCenterPurposeLegitimateInterestChanged(
        purposeId: String?,
        legitInterestStatus: Int,
    ) {}

    override fun onPreferenceCenterRejectAll() = onComplete()

    override fun onShowBanner() {}

    override fun onShowPreferenceCenter() {}

    override fun onShowVendorList() {}

    override fun onVendorConfirmChoices() = onComplete()

    override fun onVendorListVendorConsentChanged(
        vendorId: String?,
        consentStatus: Int,
    ) {}

    override fun onVendorListVendorLegitimateInterestChanged(
        vendorId: String?,
        legitInterestStatus: Int,
    ) {}
}
