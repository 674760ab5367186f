/*
 * Carries a promo code activation reply as mapped by Gson, with each JSON key given by
 * @SerializedName and every field marked @Expose.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

/**
 * Filling usageExpiryDatetime relies on how the Gson instance converts Joda DateTime values.
 */
data class ActivatePromoCode(@Expose
                             @SerializedName("coupon_amount") internal val couponAmount: Double,
                             @Expose
                             @SerializedName("code") internal val code: String,
                             @Expose
                             @SerializedName("usage_expiry_datetime") internal val usageExpiryDatetime: DateTime,
                             @Expose
                             @SerializedName("coupon_amount_display") internal val couponAmountDisplayString: String,
                             @Expose
                             @SerializedName("credit_type") internal val creditType: String)
