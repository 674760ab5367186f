/*
 * Carries a cost center's name and id from Gson-parsed JSON as a Parcelable.
 */
package com.lordedex.api.impl.responses.businesstobusiness

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * allowedFreeText is nullable, and its false default applies only to Kotlin constructor calls, so
 * code that reads it should still handle null.
 */
@Parcelize
data class CostCenter(
        @Expose
        @SerializedName("name")
        val name: String,
        @Expose
        @SerializedName("id")
        val id: Long,
        @Expose
        @SerializedName("allowed_free_text")
        val allowedFreeText: Boolean? = false
) : Parcelable
