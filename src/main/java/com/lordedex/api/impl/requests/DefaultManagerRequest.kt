/*
 * Carries a single manager ID, which Gson serializes under the key "manager".
 */
package com.lordedex.api.impl.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DefaultManagerRequest(

    @SerializedName("manager")
    @Expose
    val managerID: Long
)
