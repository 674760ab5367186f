/*
 * Loads trip details and the carsharing service and emails receipts through the Lordedex client,
 * reporting each outcome as a TripState on a single LiveData. Requests that show a spinner post
 * ProgressMessage first, and their callbacks then post Failed or a result state.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gigcarshare.R
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.RentalDetail
import com.lordedex.api.impl.responses.Service
import com.lordedex.api.impl.responses.TripActivity
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Lordedex

/**
 * View Model to load trip detail information
 */
class TripDetailViewModel(private val lordedex: Lordedex) : BaseViewModel2() {

    /**
     * Every state travels through the same LiveData, so a new one replaces the last; observers
     * should react to each state as an event.
     */
    sealed class TripState {
        object Idle : TripState()
        class Failed(val error: Error) : TripState()
        class ServiceLoaded(val service: Service?) : TripState()
        class RentalLoaded(val rental: RentalDetail, val tripActivity: TripActivity, val isInsuranceAddonsEnabled: Boolean) : TripState()
        class SuccessMessage(val messageResId: Int) : TripState()
        class ProgressMessage(val messageResId: Int) : TripState()
    }

    private val _state = MutableLiveData<TripState>()

    val state: LiveData<TripState>
        get() = _state

    val customer: Customer?
        get() = lordedex.loggedInCustomer

    /**
     * Throws if the client has no settings loaded, because of the non-null assertion.
     */
    fun shouldShowBasePricing(): Boolean =
        lordedex.settings!!.showBasePricingInApp

    /**
     * Emails receipt to user
     */
    fun emailReceipt(rental: RentalDetail) {
        _state.postValue(TripState.ProgressMessage(R.string.progress_loading_title))
        lordedex.sendReceipt(rental, {
            _state.postValue(TripState.Failed(it))
        }, {
            // Idle is set at once, while the posted SuccessMessage is delivered later, so
            // observers see Idle and then the success message.
            _state.value = TripState.Idle
            _state.postValue(TripState.SuccessMessage(R.string.past_trip_email_receipt_success))
        })
    }

    fun loadCarsharingService(id: Long?) {
        // A null id does nothing, and no state is emitted.
        id?.let {
            // Errors are swallowed here, so a failed lookup leaves the state unchanged.
            lordedex.getCarsharingService(id, IgnoreError, { service: Service? ->
                _state.postValue(TripState.ServiceLoaded(service))
            })
        }
    }

    fun loadTripDetail(tripActivity: TripActivity) {
        _state.postValue(TripState.ProgressMessage(R.string.progress_loading_title))
        lordedex.getTripActivityDetail(tripActivity, {
            _state.postValue(TripState.Failed(it))
        }, { rentalDetail: RentalDetail ->
            _state.postValue(TripState.RentalLoaded(rentalDetail, tripActivity, lordedex.settings!!.insuranceAddonsEnabled))
            // Here the order is reversed from emailReceipt: Idle is set at once and the earlier
            // posted RentalLoaded arrives afterwards, so RentalLoaded is the final state.
            _state.value = TripState.Idle
        })
    }

    /**
     * A no-op error callback for requests whose failure should not reach the UI.
     */
    object IgnoreError : (Error) -> Unit {
        override fun invoke(it: Error) {}
    }
}
