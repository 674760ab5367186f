/*
 * Describes one entry of a document specification as read from JSON, mapping snake_case keys such
 * as display_name and ordering_number onto Kotlin properties.
 */
package com.lordedex.api.data.verification.network.json

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DocumentSpecificationJson(
    @Expose
    @SerializedName("id")
    val id: String,

    @Expose
    @SerializedName("type")
    val type: String,

    @Expose
    @SerializedName("display_name")
    val displayName: String,

    @Expose
    @SerializedName("required")
    val required: Boolean,

    @Expose
    @SerializedName("ordering_number")
    val orderingNumber: Int
)
