/*
 * Holds one vehicle document parsed from JSON by Gson, mapping snake_case keys onto properties;
 * every field except id is nullable.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class VehicleDocument(
        @Expose val id: Long,
        @Expose @SerializedName("document_url") val documentUrl: String?,
        @Expose @SerializedName("document_type") internal val documentType: VehicleDocumentType?,
        @Expose @SerializedName("title") val documentTitle: String?,
        @Expose @SerializedName("language") internal val documentLanguage: String?
) {
    /**
     * INSURANCE is the only value; a document_type string Gson cannot match leaves documentType
     * null.
     */
    enum class VehicleDocumentType {
        @Expose @SerializedName("INSURANCE") INSURANCE
    }
}
