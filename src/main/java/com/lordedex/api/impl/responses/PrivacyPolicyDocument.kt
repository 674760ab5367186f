/*
 * Holds one privacy-policy entry read from JSON by Gson, and @Parcelize generates the Parcelable
 * code so it can be passed in an Intent or Bundle; every field except id may be null.
 */
package com.lordedex.api.impl.responses

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PrivacyPolicyDocument(

        @Expose
        val id: Long,

        @Expose
        @SerializedName("document_url")
        val documentUrl: String?,

        @Expose
        @SerializedName("document_version")
        internal val documentVersion: Long?,

        @Expose
        @SerializedName("title")
        val documentTitle: String?,

        @Expose
        @SerializedName("market_id")
        val marketId: String?
) : Parcelable
