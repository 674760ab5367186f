/*
 * Reads and writes the customer state held in a StateFlow. Reads unwrap the logged-in Customer or
 * yield null, and writes map a nullable Customer onto the two states, so null always means logged
 * out. The @JvmName functions expose the same operations as plain functions.
 */
package com.lordedex.api.impl.utils.states

import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.SdkException

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@Throws(SdkException::class)
internal fun StateFlow<SdkCustomerState>.getCustomerId(): Long {
    // When logged out, this throws SdkException with NO_CUSTOMER_OBJECT instead of returning a
    // sentinel id.
    return value.loggedInCustomer()?.id ?: throw SdkException(SdkErrorCode.NO_CUSTOMER_OBJECT)
}

internal fun SdkCustomerState.loggedInCustomer(): Customer? {
    return when(this) {
        is SdkCustomerState.LoggedOutCustomerState -> null
        is SdkCustomerState.LoggedInCustomerState -> customer
    }
}

@JvmName("loggedInCustomerOf")
internal fun loggedInCustomer(state: SdkCustomerState): Customer? = state.loggedInCustomer()

@JvmName("updateCustomerOf")
internal fun updateCustomer(flow: MutableStateFlow<SdkCustomerState>, customer: Customer?) = flow.updateCustomer(customer)

internal fun MutableStateFlow<SdkCustomerState>.updateCustomer(customer: Customer?) {
    // StateFlow skips equal values, so setting a Customer equal to the current one, by data class
    // equality, emits nothing to collectors.
    value = customer?.let {
        SdkCustomerState.LoggedInCustomerState(customer = customer)
    } ?: SdkCustomerState.LoggedOutCustomerState
}
