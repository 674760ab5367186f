/*
 * Builds a referral share. Title and message come from string resources filled with the provider
 * name, the customer's first name and the referee credit. The Branch object and link are tagged
 * with the customer id before Branch's share sheet opens.
 */
package sharing

import android.app.Activity
import com.gigcarshare.R
import com.lordedex.api.impl.responses.Customer
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.LinkProperties
import io.branch.referral.util.ShareSheetStyle

/** A referral invite: a Branch link that names the referring customer, offered through Branch's share sheet. */
object BranchInvite {
    fun share(activity: Activity, branchUniversalObject: BranchUniversalObject, referrerCreditAmount: String, refereeCreditAmount: String,
              providerName: String, customer: Customer) {
        val title = activity.getString(R.string.refer_a_friend_share_title, providerName)
        val message = activity.getString(R.string.refer_a_friend_share_message, customer.firstName, refereeCreditAmount, providerName)
        // The canonical id is per customer; for example, customer 42 gives "referral/42".
        branchUniversalObject.setCanonicalIdentifier("referral/${customer.id}").setTitle(title).setContentDescription(message)
        // referrer_id and referrer_credit travel as control parameters of the link, while the
        // referee amount appears only in the message text.
        val link = LinkProperties().setFeature("referral").setCampaign("refer_a_friend")
            .addControlParameter("referrer_id", customer.id.toString()).addControlParameter("referrer_credit", referrerCreditAmount)
        branchUniversalObject.showShareSheet(activity, link, ShareSheetStyle(activity, title, message), null)
    }
}
