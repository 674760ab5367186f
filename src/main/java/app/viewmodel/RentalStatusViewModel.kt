/*
 * Answers questions about the current rental and settings by reading the lordedex session and app
 * config directly, and runs asynchronous loads whose results arrive as RentalStatusState values on
 * one LiveData. Station and vehicle type loads ignore errors, while document loads always end in a
 * document or NoDocumentState. matchVehicle takes its vehicle types as an argument rather than
 * reading them from state.
 */
package app.viewmodel

import android.bluetooth.BluetoothAdapter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.availability.AvailableVehicleManager
import app.util.AppConfig
import app.util.BluetoothHelper
import app.util.UnitTypeResolver
import app.viewmodel.RentalStatusViewModel.RentalStatusState.*
import com.lordedex.api.impl.enums.Vendor
import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.impl.responses.Settings
import com.lordedex.api.impl.responses.Station
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.impl.responses.VehicleDocument
import com.lordedex.api.impl.responses.VehicleType
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Lordedex
import org.joda.time.LocalDateTime

class RentalStatusViewModel(
    private val carsharing: Carsharing,
    private val lordedex: Lordedex,
    private val availableVehiclesManager: AvailableVehicleManager,
    private val bleBannerState: BluetoothHelper,
    private val clientConfig: AppConfig,
    private val unitLocale:UnitTypeResolver
) : ViewModel() {

    sealed class RentalStatusState {
        class StationLoadedState(val station: Station) : RentalStatusState()
        class VehicleTypesLoadedState(val vehicleTypes: List<VehicleType>) : RentalStatusState()
        object ClearedState : RentalStatusState()
        object LoadingState : RentalStatusState()
        class VehicleMatchedState(val vehicleType: VehicleType, val vehicle: Vehicle) : RentalStatusState()
        class BleConnectionState(isConnected: Boolean) : RentalStatusState()
        class VehicleDocumentState(val vehicleDocument: VehicleDocument) : RentalStatusState()
        object NoDocumentState : RentalStatusState()

    }

    private val mutableState = MutableLiveData<RentalStatusState>()
    val state: LiveData<RentalStatusState> get() = mutableState

    fun getUnitType(): Settings.UnitType = unitLocale.resolveUnitType()

    fun isBleConnected(): Boolean {
        return carsharing.isBleConnected()
    }

    fun getRental(): Rental? = lordedex.rental

    /**
     * Requires settings to be loaded; a null value throws here, as it also does in
     * isFuelCardsEnabled and isAccessApiRequired.
     */
    fun getSettings(): Settings = lordedex.settings!!


    fun isGeotabOrMensaVehicle(): Boolean {
        val vendor = getRental()?.vehicle?.hardwareVendor
        // False when there is no rental, no vehicle or no vendor.
        return vendor != null && (vendor == Vendor.GEOTAB || vendor == Vendor.MENSA)
    }

    fun isFuelCardsEnabled(): Boolean {
        return lordedex.settings!!.fuelCardsEnabled
    }

    fun isClientFlagEnabled(): Boolean {
        return clientConfig.shouldShowParkingCode
    }

    fun isVehicleDocumentManagementEnabled(): Boolean {
        return getSettings().enableVehicleDocumentManagement
    }

    fun isAccessApiRequired(): Boolean {
        val required = lordedex.settings!!.isAccessApiRequired
        // The flag is nullable, and null is treated as not required.
        return required != null && required
    }

    fun isMultiDayRental(): Boolean {
        return getRental()?.isMultiDayRental ?: false
    }

    fun isRentalExpired(currentDate: LocalDateTime): Boolean {
        // The comparison is strict, so a date equal to the scheduled end is not yet expired; it
        // needs a scheduled rental with an end date.
        return currentDate.toDate().after(getRental()?.scheduledRental?.endsOnDate)
    }

    fun isScheduledRental(): Boolean {
        return lordedex.rental?.isScheduledRental ?: false
    }

    fun loadStation(startStationId: String) {
        carsharing.getStation(startStationId, { /*no-op*/ }, {
            // Errors are ignored, so a failed lookup emits nothing; a successful one must carry a
            // station.
            mutableState.value = StationLoadedState(it!!)
        })
    }

    fun loadVehicleDocuments(requestedVehicleTypeDetailUiModel:Long) {
        // The states run LoadingState, then ClearedState on either outcome, then a final value:
        // VehicleDocumentState with only the first document, or NoDocumentState for an error, a
        // null list or an empty list.
        mutableState.value = LoadingState
        carsharing.getVehicleDocuments(requestedVehicleTypeDetailUiModel, onError = {
            mutableState.value = ClearedState
            mutableState.value = NoDocumentState

        }, onSuccess = {
            mutableState.value = ClearedState
            if(!it.isNullOrEmpty()){
                val vehicleDocument = it.first()
                mutableState.value = VehicleDocumentState(vehicleDocument)
            }else{
                mutableState.value = NoDocumentState
            }
        })
    }

    fun loadVehicleTypes() {
        availableVehiclesManager.fetchVehicleTypes({ /*no-op*/ },
                { mutableState.value = VehicleTypesLoadedState(it) })
    }

    fun observeBleConnection() {
        // Only GEOTAB and MENSA hardware is observed; other vehicles get no BleConnectionState.
        if (!isGeotabOrMensaVehicle()) return

        // postValue lets the connection callback deliver its state without being on the main
        // thread.
        carsharing.observeBleConnection { isConnected ->
            mutableState.postValue(BleConnectionState(isConnected))
        }
    }

    fun shouldShowBleBanner(adapter: BluetoothAdapter): Boolean {
        return bleBannerState.isBluetoothRequired(lordedex, adapter)
    }

    fun matchVehicle(vehicle: Vehicle?, vehicleTypes: List<VehicleType>) {
        vehicleTypes.forEach {
            // Each matching type emits its own state, so with two matches observers may see both
            // and the last one stays; a null vehicle or no match emits nothing.
            if (vehicle != null && vehicle.isOf(it)) {
                mutableState.value = VehicleMatchedState(it, vehicle)
            }
        }
    }

}
