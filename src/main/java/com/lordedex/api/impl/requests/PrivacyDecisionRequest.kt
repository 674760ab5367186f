/*
 * Wraps one consent decision as a request that Gson can serialize and that can be passed through a
 * Parcel. The decision holds an option ID, an optional yes/no answer and an optional option
 * version. Each nullable field is written as an int flag, followed by its value only when the
 * value is present, and CREATOR reads them back in the same order. convert makes one request per
 * map entry, taking the ID and version from the PrivacyOption key and the answer from the value.
 */
package com.lordedex.api.impl.requests

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lordedex.api.impl.responses.PrivacyOption

class PrivacyDecisionRequest(
    @SerializedName("consent_option")
    @Expose
    internal val consentOptionId: Long,

    @SerializedName("user_decision")
    @Expose
    internal val userDecision: Boolean?,

    @SerializedName("option_version")
    @Expose
    internal val optionVersion: Long?

) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(consentOptionId)

        // The answer is written as a flag and then 0 or 1. For example, false writes 1 and then 0,
        // while null writes only 0.
        userDecision?.let {
            dest.writeInt(1)
            dest.writeInt(if (it) 1 else 0)
        } ?: dest.writeInt(0)

        optionVersion?.let {
            dest.writeInt(1)
            dest.writeLong(it)
        }
            ?: dest.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PrivacyDecisionRequest> = object : Parcelable.Creator<PrivacyDecisionRequest> {
            override fun createFromParcel(source: Parcel): PrivacyDecisionRequest {
                // The arguments are read in the same order they were written; reordering them
                // would read a flag as a value.
                return PrivacyDecisionRequest(
                    source.readLong(),
                    if (source.readInt() == 0) null else source.readInt() != 0,
                    if (source.readInt() != 0) source.readLong() else null
                )
            }

            override fun newArray(size: Int): Array<PrivacyDecisionRequest?> = arrayOfNulls(size)
        }

        fun convert(privacyDecisions: Map<PrivacyOption, Boolean>): List<PrivacyDecisionRequest> {
            return privacyDecisions.map {
                PrivacyDecisionRequest(it.key.id, it.value, it.key.optionVersion)
            }
        }
    }

}
