/*
 * Watches the customer record at a path built from the customer id and passes each non-null update
 * value to the caller.
 */
package com.lordedex.api.impl.events.firebase.customer

import com.lordedex.api.impl.events.firebase.FirebaseObservable
import com.lordedex.api.impl.events.firebase.FirebaseObserver
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.utils.FirebaseUtil
import com.lordedex.api.interfaces.Error

/**
 * The id fills the format string. For example, id 42 goes into customerFirebasePath through
 * String.format. Updates with a null value never reach update.
 */
class CustomerFirebaseObservable(id: Long, catch: (Error) -> Unit, update: Function1<Customer, Unit>)
    : FirebaseObservable<Customer>(
        FirebaseUtil.rootFirebasePath,
        String.format(FirebaseUtil.customerFirebasePath, id),
        Customer::class.java,
        { customerUpdate: FirebaseObserver.Update<Customer> ->
            customerUpdate.value?.let(update)
        }
)
