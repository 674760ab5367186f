/*
 * Immutable Gson payload combining an optional qnr, a Long timestamp, an InversEvent and a
 * CarInformation; all fields are private, so it is only read through serialization, equality and
 * toString.
 */
package com.lordedex.hardwaresdk.inverscloudboxx.networking.model

import com.google.gson.annotations.Expose
import com.lordedex.cloudboxxsdkandroid.data.cbstate.CarInformation

class InversBLETelematics (

  @Expose
  private val qnr: String?,

  @Expose
  private val timestamp: Long,

  @Expose
  private val event: InversEvent,

  @Expose
  private val carInformation: CarInformation
) {

  /**
   * Equality delegates to the equals of InversEvent and CarInformation; InversEvent compares its
   * reasons list by content.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is InversBLETelematics) return false

    if (qnr != other.qnr) return false
    if (timestamp != other.timestamp) return false
    if (event != other.event) return false
    if (carInformation != other.carInformation) return false

    return true
  }

  override fun hashCode(): Int {
    // A null qnr hashes to 0; the timestamp uses Long.hashCode, which mixes its high and low 32
    // bits.
    var result = qnr?.hashCode() ?: 0
    result = 31 * result + timestamp.hashCode()
    result = 31 * result + event.hashCode()
    result = 31 * result + carInformation.hashCode()
    return result
  }

  override fun toString(): String {
    return "InversBLETelematics(qnr=$qnr, timestamp=$timestamp, event=$event, carInformation=$carInformation)"
  }

}
