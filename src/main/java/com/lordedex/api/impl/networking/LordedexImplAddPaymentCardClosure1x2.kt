/*
 * Customer callback that ignores the customer it receives, even null, and passes the credit card
 * captured at construction to complete.
 */
package com.lordedex.api.impl.networking

import com.lordedex.api.impl.responses.CreditCard
import com.lordedex.api.impl.responses.Customer

internal class LordedexImplAddPaymentCardClosure1x2(
    private val complete: (CreditCard) -> Unit,
    private val creditCard: CreditCard
) : (Customer?) -> Unit {
    override fun invoke(customer: Customer?) {
        complete.invoke(creditCard)
    }
}
