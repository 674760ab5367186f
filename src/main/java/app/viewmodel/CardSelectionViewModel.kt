/*
 * Loads the customer's payment cards and reports either a failure or the card currently in use
 * through state.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.PriceFormatter
import com.lordedex.api.impl.responses.CreditCard
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Lordedex

class CardSelectionViewModel(
    application: Application,
    private val lordedex: Lordedex,
    private val carsharing: Carsharing,
    private val pricingUtil: PriceFormatter
) : BaseViewModel(application) {

    private val mutableState = MutableLiveData<CardState>()
    val state: LiveData<CardState>
        get() = mutableState

    fun loadPaymentCards() {
        // The first callback handles errors and the second gets the card list; CardFound carries
        // the first card marked inUse, or null when no card is in use or the list is empty.
        lordedex.getPaymentCards(false,
            {
                mutableState.postValue(CardState.Failed(it))
            },
            { cards ->
                mutableState.postValue(CardState.CardFound(cards.firstOrNull { it.inUse }))
            }
        )
    }

    fun isPricingAvailable() = PriceFormatter.isPaymentsEnabled()

    sealed class CardState {
        class Failed(error: Error) : CardState()
        class CardFound(val card: CreditCard?) : CardState()
    }

    /**
     * Read once on first access and then kept, so later changes to the logged-in customer are not
     * reflected here.
     */
    val customer by lazy {
        lordedex.loggedInCustomer
    }
}
