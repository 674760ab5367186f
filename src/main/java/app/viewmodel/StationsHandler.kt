/*
 * Callback for a loaded station list that converts each station's API vehicle types into
 * VehicleTypeDetail entries, then files one model Station per kept type into the view model's
 * stationsByVehicleType map, keyed by vehicle type id. The map is not cleared here, so entries
 * added by earlier calls stay alongside the new ones. After every station is filed, loading is
 * hidden and the stations for the vehicle type given at construction are posted as
 * SearchCriteriaLoaded.
 */
package app.viewmodel

import com.lordedex.api.impl.responses.Station
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.model.VehicleType
import com.lordedex.massiv.model.VehicleTypeDetail
import viewmodel.StationsViewModel

/***
 * Groups the loaded stations by vehicle type and posts the stations of the requested vehicle type
 */
class StationsHandler(
    private val viewModel: StationsViewModel,
    private val vehicleType: VehicleType
) : (List<Station>) -> Unit {
    override fun invoke(stationList: List<Station>) {
        viewModel.noVehiclesNotified = false
        // The availability filter is bypassed when the calendar view is enabled
        for (station in stationList) {
            // Built fresh for each station and passed whole as vehicleTypes to every model Station
            // created for that station.
            val availableTypes: ArrayList<VehicleTypeDetail> = ArrayList<VehicleTypeDetail>()

            // A station with null availableVehicleTypes keeps an empty list, so it adds nothing to
            // the map.
            if (station.availableVehicleTypes != null) {
                // With calendar view enabled every type passes; otherwise a type passes when
                // isAvailable is null or true, so only an explicit false is dropped. Example:
                // calendar off and isAvailable false means skipped, isAvailable null means kept.
                for (stationVehicleType in station.availableVehicleTypes!!) {
                    // Filter out vehicle types that are not available
                    if ((!Lordedex.Companion.getInstance().settings
                            !!.isCalendarViewEnabled && (stationVehicleType!!.isAvailable == null || stationVehicleType.isAvailable == true)) || Lordedex.Companion.getInstance()
                            .settings!!.isCalendarViewEnabled
                    ) {
                        val serviceId = stationVehicleType!!.serviceId

                        // A type without a serviceId is skipped even when it passed the
                        // availability check.
                        if (serviceId == null) {
                            continue
                        }

                        // Transform the Lordedex API model to our model
                        availableTypes.add(
                            VehicleTypeDetail(
                                stationVehicleType.imageUrlString,
                                stationVehicleType.vehicleDisplayName,
                                serviceId,
                                stationVehicleType.vehicleTypeId,
                                stationVehicleType.maximumNumberOfPassengers,
                                stationVehicleType.estimatedFuelEfficiencyDisplay,
                                isAvailable = stationVehicleType.isAvailable,
                                aTobRentalsEnabled = stationVehicleType.aTobRentalsEnabled
                            )
                        )
                    }
                }
            }

            // Example: a station whose kept types have ids 3 and 5 gets one model Station under
            // key 3 and one under key 5, each with its own type as the detail and both types as
            // vehicleTypes.
            var updatedStations: ArrayList<com.lordedex.massiv.model.Station>?
            for (r in availableTypes) {
                // Reuses the list already stored for this type id, or starts a new one when none
                // exists; the put below stores a new list and puts an existing one back.
                updatedStations = viewModel.stationsByVehicleType.get(r.vehicleTypeId)
                if (updatedStations == null) {
                    updatedStations = ArrayList()
                }

                updatedStations.add(
                    com.lordedex.massiv.model.Station(
                        station.id,
                        station.name,
                        station.distance,
                        null,
                        station.location,
                        station.descriptionURL,
                        station.codeName,
                        r,
                        selectedCarsharingServiceForUser = station.selectedCarsharingService,
                        vehicleTypes = availableTypes
                    )
                )
                viewModel.stationsByVehicleType.put(
                    r.vehicleTypeId,
                    updatedStations
                )
            }
        }

        // setValue applies HideLoading at once and so needs the main thread, while postValue
        // delivers SearchCriteriaLoaded later; getVehicleTypeStations is evaluated here, after the
        // map has been filled.
        viewModel.stateLiveData.value = StationsViewModel.ViewState.HideLoading
        // return stations for this vehicle type
        viewModel.stateLiveData.postValue(
            StationsViewModel.ViewState.SearchCriteriaLoaded(
                viewModel.getVehicleTypeStations(
                    vehicleType
                )
            )
        )
    }
}
