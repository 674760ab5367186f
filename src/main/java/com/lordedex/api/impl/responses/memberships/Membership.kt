/*
 * Gson model for one membership, mapping snake_case keys to fields; only cancelledAt is nullable,
 * so it may be absent.
 */
package com.lordedex.api.impl.responses.memberships

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

data class Membership (
    @SerializedName("membership_id") @Expose val membershipId: String,
    @SerializedName("membership_name") @Expose val membershipName: String,
    @SerializedName("valid_till_date") @Expose val validTillDate: Date,
    @SerializedName("cancelled_at") @Expose val cancelledAt: Date?
)
