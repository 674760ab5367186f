package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The account (user) node of a customer: login email, password and whether it is active. */
data class User(
    @Expose
    @SerializedName("email")
    val email: String?,

    @Expose(serialize = false)
    @SerializedName("password")
    val password: String?,

    @Expose
    @SerializedName("is_active")
    val isActive: Boolean?
)
