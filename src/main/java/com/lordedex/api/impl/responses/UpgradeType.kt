package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** One app release from `/api/v2/appreleases/`: whether to force or suggest the upgrade, with a message and store URL. */
data class UpgradeType(
    @Expose
    @SerializedName("update_type")
    val updateType: UpdateType?,

    @Expose
    @SerializedName("message")
    val message: String?,

    @Expose
    @SerializedName("app_url")
    val appUrl: String?,

    @Expose
    @SerializedName("version")
    val version: String?
) {
    enum class UpdateType {
        @SerializedName("force") FORCE,
        @SerializedName("suggest") SUGGEST
    }
}
