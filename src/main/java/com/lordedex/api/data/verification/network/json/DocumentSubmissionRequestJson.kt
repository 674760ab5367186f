package com.lordedex.api.data.verification.network.json

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** Body of the PATCH that marks the manual identity verification documents as submitted. */
class DocumentSubmissionRequestJson(@Expose @SerializedName("submitted") val submitted: Boolean)
