package com.lordedex.api.impl.responses

import android.content.Context

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lordedex.api.interfaces.models.StringResource

/**
 * Simple data class that represents either a possible or selected rating reason for a trip rating.
 */
data class RatingReason(
        @Expose @SerializedName("id")
        val id: Long,
        @Expose @SerializedName("image_choice")
        internal val imageChoice: Int? = null,
        @Expose @SerializedName("reason_text_code")
        internal val reasonText: String? = null) : StringResource {

    // Resolves the reason code as a string resource name, falling back to the raw code.
    override fun getStringResource(context: Context): String? {
        val reasonText = this.reasonText
        if (reasonText.isNullOrEmpty()) {
            return null
        }
        val identifier = context.resources.getIdentifier(reasonText, "string", context.packageName)
        if (identifier == 0) {
            return reasonText
        }
        return context.getString(identifier)
    }
}
