/*
 * Gson maps each mode to and from its lowercase SerializedName string.
 */
package com.lordedex.massiv.enumerable

import com.google.gson.annotations.SerializedName

enum class ContactSupportMode {
    @SerializedName("in_app")
    IN_APP,
    @SerializedName("external_url")
    EXTERNAL_URL
}
