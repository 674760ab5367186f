package branch

import com.lordedex.api.impl.responses.Customer
import io.branch.referral.Branch
import org.json.JSONObject

/** Reports a customer's first paid drive to Branch, once per customer (BaseActivity keeps the flag). */
object BranchDriveTracker {
    fun reportCompletedDrive(branch: Branch, customer: Customer) {
        branch.userCompletedAction("Completed Drive", JSONObject().put("customer_id", customer.id.toString()))
    }
}
