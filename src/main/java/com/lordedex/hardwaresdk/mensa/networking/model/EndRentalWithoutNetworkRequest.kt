/*
 * Wraps one end time string, which Gson writes as end_datetime in a request body, and compares two
 * requests by that string alone in equals, hashCode and toString.
 */
package com.lordedex.hardwaresdk.mensa.networking.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EndRentalWithoutNetworkRequest(endDatetime: String) {

  /**
   * Gson reads this private field by reflection, and Expose only matters when the Gson instance
   * excludes fields without that annotation.
   */
  @Expose
  @SerializedName("end_datetime")
  private var endDatetime: String = endDatetime

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is EndRentalWithoutNetworkRequest) return false

    if (endDatetime != other.endDatetime) return false

    return true
  }

  override fun hashCode(): Int {
    return endDatetime.hashCode()
  }

  override fun toString(): String {
    return "EndRentalWithoutNetworkRequest(endDatetime=$endDatetime)"
  }
}
