/*
 * Session credentials mapped by Gson: a nullable uuid plus token, sessionKey and qnr, which are
 * compared and hashed together as one value.
 */
package com.lordedex.hardwaresdk.inverscloudboxx.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Session {

  @Expose
  @SerializedName("uuid")
  private var uuid: String? = null

  @Expose
  @SerializedName("token")
  lateinit var token: String
    private set

  @Expose
  @SerializedName("sessionKey")
  lateinit var sessionKey: String
    private set

  @Expose
  @SerializedName("qnr")
  lateinit var qnr: String
    private set

  /**
   * Reading token, sessionKey or qnr before they are assigned throws
   * UninitializedPropertyAccessException, so equals, hashCode and toString need a fully populated
   * Session.
   */
  override fun equals(o: Any?): Boolean {
    if (this === o) return true
    if (o !is Session) return false

    if (uuid != o.uuid) return false
    if (token != o.token) return false
    if (sessionKey != o.sessionKey) return false
    if (qnr != o.qnr) return false

    return true
  }

  override fun hashCode(): Int {
    // A null uuid contributes 0, then each remaining field is folded in as 31 * result + its hash.
    var result = uuid?.hashCode() ?: 0
    result = 31 * result + token.hashCode()
    result = 31 * result + sessionKey.hashCode()
    result = 31 * result + qnr.hashCode()
    return result
  }

  override fun toString(): String {
    return "Session(uuid=$uuid, token=$token, sessionKey=$sessionKey, qnr=$qnr)"
  }

}
