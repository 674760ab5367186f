/*
 * Gson event payload holding reason strings; equality and hash follow the list's contents and
 * order, so [a, b] and [b, a] differ.
 */
package com.lordedex.hardwaresdk.inverscloudboxx.networking.model

import com.google.gson.annotations.Expose

class InversEvent (

  @Expose
  private val reasons: List<String>
) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is InversEvent) return false

    if (reasons != other.reasons) return false

    return true
  }

  override fun hashCode(): Int {
    return reasons.hashCode()
  }

  override fun toString(): String {
    return "InversEvent(reasons=$reasons)"
  }

}
