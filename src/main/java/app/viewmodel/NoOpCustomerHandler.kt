package app.viewmodel

import com.lordedex.api.impl.responses.Customer

/**
 * Customer callback that ignores its argument, including null.
 */
object NoOpCustomerHandler : (Customer?) -> Unit {
    override fun invoke(customer: Customer?) {}
}
