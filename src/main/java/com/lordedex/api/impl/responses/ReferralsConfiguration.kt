/*
 * Carries the invite-a-friend settings read from JSON by Gson: the eligible and ineligible texts,
 * the credit for each side of a referral, a terms link, and how many drives it takes to become
 * eligible.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Both credits stay as the server's strings, so no amount or currency parsing happens here.
 */
data class ReferralsConfiguration(

        @Expose
        @SerializedName("invite_a_friend_eligible_text")
        val inviteFriendEligibleText: String,

        @Expose
        @SerializedName("invite_a_friend_ineligible_text")
        val inviteFriendIneligibleText: String,

        @Expose
        @SerializedName("referee_credit")
        val refereeCredit: String,

        @Expose
        @SerializedName("referrer_credit")
        val referrerCredit: String,

        @Expose
        @SerializedName("terms_url")
        val termUrl: String,

        @Expose
        @SerializedName("number_of_drives_for_eligibility")
        val numberOfDrivesForEligibility: Int
)
