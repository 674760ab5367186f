/*
 * Wraps a policy document ID and an optional document version as a request that Gson can serialize
 * and that can be passed through a Parcel. writeToParcel and CREATOR must stay in step: the ID is
 * written first, then a 0/1 flag that says whether a version long follows. convert builds one
 * request per PrivacyPolicyDocument, keeping the list order.
 */
package com.lordedex.api.impl.requests

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lordedex.api.impl.responses.PrivacyPolicyDocument

class PrivacyAgreementRequest(
    @SerializedName("policy_document")
    @Expose
    internal val policyDocumentId: Long,
    @SerializedName("document_version")
    @Expose
    internal val documentVersion: Long?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(policyDocumentId)

        // A null version writes only the 0 flag, so createFromParcel must read the flag before it
        // reads any long. For example, version 3 writes 1 and then 3.
        documentVersion?.let {
            dest.writeInt(1)
            dest.writeLong(it)
        } ?: dest.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PrivacyAgreementRequest> = object : Parcelable.Creator<PrivacyAgreementRequest> {
            override fun createFromParcel(source: Parcel): PrivacyAgreementRequest {
                return PrivacyAgreementRequest(source.readLong(), if (source.readInt() == 0) null else source.readLong())
            }

            override fun newArray(size: Int): Array<PrivacyAgreementRequest?> = arrayOfNulls(size)
        }

        fun convert(privacyAgreements: List<PrivacyPolicyDocument>): List<PrivacyAgreementRequest> {
            return privacyAgreements.map {
                PrivacyAgreementRequest(it.id, it.documentVersion)
            }
        }
    }

}
