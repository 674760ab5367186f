/*
 * Loads the stations where a rental may end and prices a chosen one, publishing each step as an
 * EndStationState on one LiveData. loadEndStations refills the shared endStations list and puts
 * the start station first. estimatePrice stores each price on that list's station objects, so
 * picking the same station again skips the request, and isStationAvailable reads those stored
 * values.
 */
package app.viewmodel

import android.app.Application
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.mapper.StationFormatter
import app.util.PriceFormatter
import app.viewmodel.EndStationViewModel.EndStationState.*
import com.gigcarshare.R
import com.lordedex.api.impl.requests.ScheduledRentalRequest
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Error
import com.lordedex.massiv.model.Station as ClientStation
import java.util.ArrayList

class EndStationViewModel(
    application: Application,
    private val carsharing: Carsharing,
    private val pricingUtil: PriceFormatter
) : BaseViewModel(application) {

    private val mutableState = MutableLiveData<EndStationState>()
    val state: LiveData<EndStationState> get() = mutableState

    /**
     * Kept across calls: it is cleared and refilled on each successful load, and its elements
     * carry the stored estimates.
     */
    private var endStations = ArrayList<ClientStation>()

    sealed class EndStationState {
        object ResetState: EndStationState()
        object IdleState: EndStationState()
        class StationSelectedState(val station: ClientStation): EndStationState()
        class ErrorMessageState(@StringRes messageRes: Int): EndStationState()
        class ErrorState(val error: Error): EndStationState()
        class LoadingMessage(@StringRes val messageRes: Int): EndStationState()
        object DoneState: EndStationState()
    }

    fun estimatePrice(startTime: String, endTime: String, startStation: ClientStation, selectedStation: ClientStation) {
        // A non-null estimate means an earlier call already stored it on this object, so the state
        // is set at once without a request.
        if (selectedStation.estimateDisplay != null) {
            //prevent re-estimation of same station information
            mutableState.value = StationSelectedState(selectedStation)
            return
        }

        mutableState.postValue(LoadingMessage(R.string.loading_message))

        carsharing.getScheduledRentalEstimate(
                ScheduledRentalRequest(startStation.id, startStation.vehicleTypeDetailUIModel?.vehicleTypeId ?: "", selectedStation.serviceId ?: "",
                        startTime, endTime),
                {
                    // On error the state goes to IdleState at once, and ResetState is posted to
                    // follow it.
                    mutableState.value = IdleState
                    mutableState.postValue(ResetState)
                }, { price ->
                    readEndStations().find { it.id == selectedStation.id }?.let {
                        it.estimateDisplay = price!!.amountDisplay
                        mutableState.value = StationSelectedState(selectedStation)
                    }
                    mutableState.value = IdleState
                })
    }

    fun loadEndStations(startStation: ClientStation, rentalMode: String, startDate: String, endDate: String, serviceId: String, vehicleTypeId: String) {
        mutableState.postValue(LoadingMessage(R.string.progress_loading_title))
        carsharing.getEndStationsList(viewModelScope, startStation.id, rentalMode, startDate, endDate, serviceId, vehicleTypeId, {
            mutableState.value = ErrorState(it)
            mutableState.postValue(IdleState)
        }, onSuccess = {
            readEndStations().clear()
            readEndStations().addAll(StationFormatter.toStations(it))
            mutableState.value = IdleState
            if (it.isNotEmpty()) {
                // Either way the start station ends up at index 0: a response B, A, C with start A
                // becomes A, B, C, and with start D it becomes D, B, A, C.
                if (readEndStations().containsStation(startStation.id)) {
                    val matchedStation = readEndStations().firstOrNull { item -> item.id == startStation.id }
                    // removeIf drops every entry with that id, so only the first match survives,
                    // reinserted at the head.
                    readEndStations().removeIf { item -> item.id == startStation.id }
                   if(matchedStation!=null){
                       readEndStations().add(0, matchedStation)
                   }
                } else {
                    // The caller's station object is changed here and marked as not available for
                    // ending.
                    readEndStations().add(0, startStation.apply { isAvailableAsEndStation = false })
                }
                mutableState.postValue(DoneState)
            } else {
                mutableState.postValue(ErrorMessageState(R.string.something_went_wrong))
            }
        })
    }

    fun isStationAvailable(station: ClientStation): Boolean {
        // True when payments are off, when the station has no estimate text, or when its flag is
        // exactly false; a null flag alone does not count.
        return !PriceFormatter.isPaymentsEnabled() || station.estimateDisplay.isNullOrEmpty() || station.isAvailableAsEndStation == false
    }

    /**
     * Returns the backing list itself, not a copy, so callers see and change the same items.
     */
    fun readEndStations(): ArrayList<ClientStation> {
        return endStations
    }

    private fun List<ClientStation>.containsStation(startStationId: String):Boolean {
        return this.firstOrNull { it.id == startStationId } != null
    }
}
