package tracking

import io.branch.referral.Branch
import org.json.JSONObject

/** Reports an app event to Branch (install attribution) with the customer it belongs to. */
object BranchTracker {

    @JvmStatic
    fun trackEvent(branch: Branch, eventName: String, userId: String) {
        branch.userCompletedAction(eventName, JSONObject().put("user_id", userId))
    }
}
