/*
 * Models whether the SDK holds a customer: either logged out, or logged in with that Customer.
 */
package com.lordedex.api.impl.utils.states

import com.lordedex.api.impl.responses.Customer

sealed class SdkCustomerState {
    object LoggedOutCustomerState: SdkCustomerState()

    data class LoggedInCustomerState(val customer: Customer): SdkCustomerState()
}
