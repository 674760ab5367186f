package referrals

import io.branch.referral.Branch
import org.json.JSONObject

/** Referral milestones, reported to Branch as completed actions so that referral credits can be awarded. */
object ReferralEvents {
    fun logEvent(branch: Branch, eventName: String, eventData: JSONObject) {
        branch.userCompletedAction(eventName, eventData)
    }
}
