package payment

import com.lordedex.api.impl.responses.CreditCard

/** Told which card of a list the user picked. */
interface CardSelectHandler {
    fun onCardSelected(creditCard: CreditCard)
}
