/*
 * Maps a notification entry from JSON. Only imageUrl renames its key, and title, body and imageUrl
 * may be null.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AppNotificationInfo(@Expose val id: Long,
                               @Expose val title: String?,
                               @Expose val body: String?,
                               @SerializedName("image_url") @Expose val imageUrl: String?)
