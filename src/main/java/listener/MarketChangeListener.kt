package listener

import com.lordedex.massiv.model.Station
import com.lordedex.massiv.model.VehicleTypeDetail

/** What the station list of the station booking screen tells its screen. */
interface MarketChangeListener {
    /** The calendar of a vehicle type at a station was asked for. */
    fun onVehicleSelected(vehicleTypeDetail: VehicleTypeDetail, stationUIModel: Station)

    /** A station without a price estimate was picked. */
    fun requestEstimation(station: Station)

    fun setReserveEnabled(enabled: Boolean)
}
