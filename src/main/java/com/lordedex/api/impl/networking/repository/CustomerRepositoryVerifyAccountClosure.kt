/*
 * Adapts a callback that receives a Customer into a plain completion, ignoring the Customer and
 * any null.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.Customer

internal class CustomerRepositoryVerifyAccountClosure(private val complete: () -> Unit) : (Customer?) -> Unit {
    override fun invoke(customer: Customer?) {
        complete.invoke()
    }
}
