/*
 * Gson request body reporting which vehicle operations ran for a VIN and when; status is sent as
 * "Succeeded" unless the caller passes another value.
 */
package com.lordedex.hardwaresdk.geotab.networking.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BleFeedbackRequest(

  @Expose
  @SerializedName("vin")
  val vin: String,

  @Expose
  @SerializedName("client_operation_set")
  val vehicleOperations: List<String>,

  @Expose
  @SerializedName("client_operation_status")
  val status: String = "Succeeded",

  @Expose
  @SerializedName("timestamp")
  val timestamp: String
)
