/*
 * Handles a Customer delivered by the whole-customer observation. It records that the first update
 * arrived, publishes the customer as logged in, then ends that observation and starts observing
 * child nodes one by one.
 */
package com.lordedex.api.impl.events.firebase.customer

import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.utils.states.SdkCustomerState
import kotlinx.coroutines.flow.MutableStateFlow

internal class CustomerPropertiesFirebaseObserverInitClosure1x2(private val customerStateFlow: MutableStateFlow<SdkCustomerState>) :
    (Customer) -> Unit {

    override fun invoke(customer: Customer) {
        CustomerPropertiesFirebaseObserver.firstUpdateReceived = true
        customerStateFlow.value = SdkCustomerState.LoggedInCustomerState(customer)
        // Disposed before observeCustomerChildNodes runs, so per-property observers take over only
        // after the whole-customer subscription is ended.
        CustomerPropertiesFirebaseObserver.customerObservable.dispose()
        CustomerPropertiesFirebaseObserver.observeCustomerChildNodes()
    }
}
