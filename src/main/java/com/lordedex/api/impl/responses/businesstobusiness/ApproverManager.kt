/*
 * Describes a manager who can approve, parsed by Gson and passed as a Parcelable, with a
 * display-name helper and a placeholder instance.
 */
package com.lordedex.api.impl.responses.businesstobusiness

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ApproverManager(
        @Expose
        @SerializedName("email")
        val email: String,
        @Expose
        @SerializedName("id")
        val id: Long,
        @Expose
        @SerializedName("first_name")
        val firstName: String,
        @Expose
        @SerializedName("last_name")
        val lastName: String,
        @Expose
        @SerializedName("default")
        val default: Boolean
) : Parcelable {
    /**
     * Joins the two names with one space, so an empty lastName leaves a trailing space, as in "Ann
     * ".
     */
    fun getFullName() = "$firstName $lastName"

    /**
     * Because dummyManager is a getter, each read builds a new instance; data class equality still
     * treats these instances as equal.
     */
    companion object {
        // Placeholder entry with an invalid id
        val dummyManager get() = ApproverManager("", -1L, "----------", "", false)
    }
}
