/*
 * Gson model pairing an encoded_info string with its signature; as a data class it compares both
 * by value.
 */
package com.lordedex.hardwaresdk.mensa.networking.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MensaSynthesis (
  @Expose
  @SerializedName("encoded_info")
  val encodedInfo: String,

  @Expose
  @SerializedName("signature")
  val signature: String,
)
