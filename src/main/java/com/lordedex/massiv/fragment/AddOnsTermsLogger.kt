/*
 * A no-argument callback that, when invoked, logs the add-ons terms-shown analytics event as a
 * screen event, using the fragment's strings.
 */
package com.lordedex.massiv.fragment

import com.gigcarshare.R
import app.util.AnalyticsTracker2

class AddOnsTermsLogger(private val fragment: InsuranceAddonBottomSheetFragment) : () -> Unit {
    override operator fun invoke() {
        AnalyticsTracker2.trackAnalyticsEvent(
            fragment.getString(R.string.add_ons_terms_and_conditions_shown),
            "screen"
        )
    }
}
