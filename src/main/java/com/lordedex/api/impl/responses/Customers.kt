/*
 * Gson model wrapping a list of Customer results with a count; count is taken as sent and not
 * checked against the list size.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Customers(
    @Expose @SerializedName("id") val id: Long,
    @Expose @SerializedName("version") internal val version: Long,
    @Expose @SerializedName("count") internal val count: Int,
    @Expose @SerializedName("results") internal val results: List<Customer>
)
