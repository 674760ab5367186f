/*
 * Loads the customer's payment cards and marks one card as in use through Lordedex callbacks,
 * publishing progress and errors as State values on LiveData. markCardInUse posts loading, then
 * idle on success or an error state on failure, while loadCreditCards reports only through the
 * caller's callbacks.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lordedex.api.impl.responses.CreditCard
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Lordedex

class PaymentCardViewModel(
    application: Application,
    private val lordedex: Lordedex
) : BaseViewModel(application) {

    private val state = MutableLiveData<State>()

    val liveState: LiveData<State>
        get() = state

    fun loadCreditCards(
        `catch`: (Error) -> Unit,
        complete: (ArrayList<CreditCard>) -> Unit
    ) {
        // Without a logged-in customer neither callback runs, so the caller gets no reply.
        if (lordedex.isCustomerLoggedIn()) {
            lordedex.getPaymentCards(false,
                { error ->
                    `catch`(error)
                },
                { cards ->
                    complete(cards as ArrayList<CreditCard>)
                })
        }
    }

    /**
     * Throws if the Lordedex settings are null.
     */
    val isMultiplePaymentCardsEnabled: Boolean
        get() = lordedex.settings!!.supportForMultiplePaymentCards

    fun markCardInUse(card: CreditCard?) {
        // A null card leaves the state unchanged.
        card?.let {
            postLoading()
            lordedex.markPaymentCardInUse(it, { error ->
                postError(error)
            }, {
                postIdle()
            })
        }
    }

    private fun postIdle() {
        // postValue lets the Lordedex callbacks update the state from any thread.
        state.postValue(State(showProgress = false))
    }

    private fun postLoading() {
        state.postValue(State(showProgress = true))
    }

    override fun postError(error: Error) {
        state.postValue(State(showProgress = false, error = error))
    }

    data class State(val showProgress: Boolean = false,
                     val error: Error? = null)
}
