/*
 * Customer callback that does nothing with the customer, including when it is null.
 */
package com.lordedex.api.impl.networking

import com.lordedex.api.impl.responses.Customer

internal object LordedexImplCompleteIdentityVerificationClosure2x2 : (Customer?) -> Unit {
    override fun invoke(customer: Customer?) = Unit
}
