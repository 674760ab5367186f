package interfaces

import com.lordedex.massiv.model.VehicleTypeDetail

/** Told which vehicle type the user picked for the selected calendar block. */
interface OnCalendarBlockSelectedListener {
    fun onVehicleTypeSelected(vehicleTypeDetail: VehicleTypeDetail?)
}
