package com.lordedex.api.interfaces.models

/** The role a request is made as, sent in the `role` query parameter. */
enum class RoleResourceModel {
    ANONYMOUS,
    CUSTOMER
}
