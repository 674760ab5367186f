/*
 * Maps one credit from JSON with Gson, using the @SerializedName keys; id has no such key, so it
 * uses its property name.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Each amount comes as a number plus a separate preformatted display string. Unlike the other
 * response classes here, it is not Parcelable.
 */
data class Credit(@Expose val id: Long,
                  @Expose @SerializedName("usage_expiry_at") val expiresAt: Date,
                  @Expose @SerializedName("title") val title: String,
                  @Expose @SerializedName("description") val description: String,
                  @Expose @SerializedName("coupon_code") val code: String,
                  @Expose @SerializedName("credit_total_amount") val totalAmount: Double,
                  @Expose @SerializedName("credit_total_amount_display") val totalAmountDisplay: String,
                  @Expose @SerializedName("credit_remaining_amount") val remainingAmount: Double,
                  @Expose @SerializedName("credit_remaining_amount_display") val remainingAmountDisplay: String)
