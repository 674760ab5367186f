/*
 * Resolves the VehicleType for a chosen vehicle by fetching all vehicle types from
 * AvailableVehicleManager and posting the first whose vehicleTypeId matches. Fetch errors are
 * ignored, and no match posts nothing.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.availability.AvailableVehicleManager
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.impl.responses.VehicleType

class VehicleTypeViewModel : BaseViewModel2() {
    private var vehicle: Vehicle? = null
    private val vehicleTypeData = MutableLiveData<VehicleType>()
    val vehicleTypeLiveData: LiveData<VehicleType>
        get() = vehicleTypeData

    fun setVehicle(vehicle: Vehicle) {
        this.vehicle = vehicle
        updateVehicleType()
    }

    private fun updateVehicleType() {
        vehicle?.let {
            AvailableVehicleManager.fetchVehicleTypes({ _ -> }) {
                // The id is read from vehicle when the callback runs, so a later setVehicle call
                // decides the match.
                it.filter {it.vehicleTypeId == vehicle?.vehicleTypeId}.getOrNull(0)?.let {
                    vehicleTypeData.postValue(it)
                }
            }
        }
    }
}
