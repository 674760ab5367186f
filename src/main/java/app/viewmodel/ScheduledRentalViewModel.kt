/*
 * Drives the screen for one scheduled carsharing rental: loading it, updating its add-ons, editing
 * its cost center and cancelling it, by calling the Carsharing and Lordedex clients. Every result
 * is published as a ViewState subclass on one LiveData, so observers act on the type of state they
 * receive. Add-ons load in two steps: first the available add-ons, then the rental's service, and
 * both arrive together in ServiceAddOnsState. Several success callbacks set IdleState
 * synchronously and also post a result, so those callbacks must run on the main thread.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.PriceFormatter
import com.gigcarshare.R
import com.lordedex.api.impl.requests.ScheduledRentalRequest
import com.lordedex.api.impl.requests.UpdateScheduledRentalRequest
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.ScheduledRental
import com.lordedex.api.impl.responses.Service
import com.lordedex.api.impl.responses.TripActivity
import com.lordedex.api.impl.responses.addon.AddOn
import com.lordedex.api.impl.responses.businesstobusiness.CostCenter
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Lordedex

class ScheduledRentalViewModel(
        application: Application,
        private val carsharing: Carsharing,
        private val extensionEnabled: Boolean,
        private val lordedex: Lordedex
) : BaseViewModel(application) {

    private val state = MutableLiveData<ViewState>()

    /**
     * Read once, on first use. Later changes to the client's settings are not seen, and it throws
     * if settings are still null at that point.
     */
    private val rentalExtensionEnabled = lazy {
        lordedex.settings!!.rentalExtensionEnabled
    }

    fun getState(): LiveData<ViewState> = state

    fun getCustomer(): Customer {
        return lordedex.loggedInCustomer!!
    }

    fun loadScheduledRental(tripActivity: TripActivity) {
        state.postValue(ViewState.LoadingState(R.string.loading_message))
        carsharing.getScheduledRental(tripActivity, { error: Error ->
            state.postValue(ViewState.ErrorState(error))
        }, { scheduledRental: ScheduledRental? ->
            state.postValue(ViewState.RentalLoadedState(scheduledRental!!, extensionEnabled))
            // setValue delivers IdleState at once, while the RentalLoadedState posted above is
            // delivered afterwards, so observers end on the loaded rental. This line must run on
            // the main thread.
            state.value = ViewState.IdleState
        })
    }

    fun loadAvailableAddOns(scheduledRental: ScheduledRental) {
        state.postValue(ViewState.ProgressState(R.string.loading_message, indeterminateProgress = false))
        // A rental with no vehicle type is still queried, using an empty type id, rather than
        // skipped.
        carsharing.getAvailableAddOns(scheduledRental.vehicleType?.vehicleTypeId ?: "",
                scheduledRental.serviceId.toString(),
                scheduledRental.startsOnDate,
                scheduledRental.endsOnDate,
                scheduledRental.startStationId,
                { error: Error -> state.postValue(ViewState.ErrorState(error)) },
                { addOns: List<AddOn> -> fetchService(scheduledRental, addOns) })
    }

    /**
     * Second step of loadAvailableAddOns. The add-ons are held until the service arrives, and a
     * failure here replaces the whole result with ErrorState.
     */
    private fun fetchService(scheduledRental: ScheduledRental, addOns: List<AddOn>) {
        lordedex.getCarsharingService(scheduledRental.serviceId, { error: Error ->
            state.postValue(ViewState.ErrorState(error))
        }, { service: Service? ->
            state.postValue(ViewState.ServiceAddOnsState(scheduledRental, addOns, service))
        })
    }

    fun isRentalExtensionEnabled() = rentalExtensionEnabled.value

    fun loadService(serviceId: Long?) {
        serviceId?.let {
            // Errors are ignored here; only a loaded service is reported.
            lordedex.getCarsharingService(it, { }) { service ->
                state.postValue(ViewState.ServiceState(service))
            }
        }
    }

    fun loadCancellationFees(tripActivity: TripActivity) {
        // With payments disabled, no request is made and an empty fee is set synchronously, so the
        // caller must be on the main thread.
        if (PriceFormatter.isPaymentsEnabled()) {
            state.postValue(ViewState.ProgressState(R.string.loading_message, indeterminateProgress = false))
            // A failed fee lookup is not shown as an error. It produces a CancellationFeeState
            // with no message, the same as when payments are off.
            carsharing.getScheduledRentalCancellationFees(tripActivity.id, { _ ->
                state.value = ViewState.IdleState
                state.postValue(ViewState.CancellationFeeState(null))
            }) { cancellationFees ->
                state.value = ViewState.IdleState
                state.postValue(ViewState.CancellationFeeState(cancellationFees!!.cancellationDisplayPrice))
            }
        } else {
            state.value = ViewState.CancellationFeeState(null)
        }
    }

    fun cancelRental(scheduledRental: ScheduledRental) {
        state.postValue(ViewState.ProgressState(R.string.progress_message_canceling_rental, indeterminateProgress = true))
        carsharing.cancelScheduledRental(scheduledRental, { error: Error ->
            state.postValue(ViewState.ErrorState(error))
        }, {
            // Same ordering as the load path: observers see IdleState first, then the posted
            // cancellation result.
            state.value = ViewState.IdleState
            state.postValue(ViewState.RentalCancelledState(scheduledRental))
        })
    }

    fun updateScheduledRental(scheduledRentalId: String, selectedCostCenter: CostCenter?,
                              costCenterReference: String?, tripActivity: TripActivity?) {
        state.postValue(ViewState.ProgressState(R.string.loading_message, indeterminateProgress = false))
        // Only the cost center fields are passed, and costCenterReference is sent as the cost
        // center name.
        val updateRequest = UpdateScheduledRentalRequest(
                costCenterId = selectedCostCenter?.id,
                costCenterName = costCenterReference)
        carsharing.updateScheduledRental(scheduledRentalId, updateRequest, { error: Error ->
            state.postValue(ViewState.ErrorState(error))
        }, {
            state.value = ViewState.IdleState
            // The updated trip is rebuilt locally from the chosen cost center rather than read
            // from the response. With no tripActivity, only IdleState is emitted.
            tripActivity?.let {
                val newTripActivity = it.copy(costCenter = selectedCostCenter, costCenterName = costCenterReference)
                state.postValue(ViewState.RentalUpdatedState(newTripActivity))
            }
        })
    }

    fun updateAddOns(scheduledRentalId: String, vehicleExtras: Map<AddOn, Boolean>?) {
        state.postValue(ViewState.ProgressState(R.string.loading_message, indeterminateProgress = false))
        // Each map entry becomes one AddOnRequest with its selection flag; for example, {A=true,
        // B=false} gives two requests. A null map sends an empty list.
        val addOns: List<ScheduledRentalRequest.AddOnRequest> = vehicleExtras?.map {
            ScheduledRentalRequest.AddOnRequest(it.key.id, it.value)
        } ?: emptyList()
        carsharing.updateScheduledRental(scheduledRentalId,
                UpdateScheduledRentalRequest(addons = addOns), { error: Error ->
            state.postValue(ViewState.ErrorState(error))
        }, { scheduledRental: ScheduledRental? ->
            state.postValue(ViewState.RentalLoadedState(scheduledRental!!, extensionEnabled))
            state.value = ViewState.IdleState
        })
    }

    /**
     * Progress and loading states carry a string resource id for the message to show.
     */
    sealed class ViewState {
        object IdleState : ViewState()
        class ProgressState(val messageResId: Int, val indeterminateProgress: Boolean) : ViewState()
        class LoadingState(val code: Int) : ViewState()
        class ErrorState(val error: Error) : ViewState()
        class RentalUpdatedState(val tripActivity: TripActivity) : ViewState()
        class RentalLoadedState(val rental: ScheduledRental, val extensionEnabled: Boolean) : ViewState()
        class RentalCancelledState(val rental: ScheduledRental) : ViewState()
        class CancellationFeeState(val message: String?) : ViewState()
        class ServiceState(val service: Service?) : ViewState()
        class ServiceAddOnsState(val rental: ScheduledRental, val addOns: List<AddOn>, val service: Service?) : ViewState()
    }
}
