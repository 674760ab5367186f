/*
 * Gson model linking a customer to a user group by id, with its own id and version; only id is
 * visible outside the module.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CustomerUserGroup(
    @Expose @SerializedName("id") val id: Long,
    @Expose @SerializedName("version") internal val version: Long,
    @Expose @SerializedName("customer_id") internal val customerId: Long,
    @Expose @SerializedName("user_group_id") internal val userGroupId: Long
)
