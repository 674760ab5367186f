/*
 * Holds one approval record parsed by Gson from snake_case JSON keys, and can be passed between
 * Android components as a Parcelable.
 */
package com.lordedex.api.impl.responses.businesstobusiness

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import java.util.Date

/**
 * Parcelize generates the Parcel code; managerEmailId is bound to the manager_email key, so
 * renaming the property does not change the JSON mapping.
 */
@Parcelize
data class ApprovalStatus(
        @Expose
        @SerializedName("id")
        val id: Long,
        @Expose
        @SerializedName("full_name")
        val fullName: String,
        @Expose
        @SerializedName("manager_email")
        val managerEmailId: String,
        @Expose
        @SerializedName("approval_datetime")
        val approvalDateTime: Date,
        @Expose
        @SerializedName("status")
        val status: ApprovalStatusType
) : Parcelable
