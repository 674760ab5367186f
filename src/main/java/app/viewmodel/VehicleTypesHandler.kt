package app.viewmodel

import com.lordedex.api.impl.responses.VehicleType
import viewmodel.StationsViewModel

/***
 * Caches the loaded vehicle types and posts them
 */
class VehicleTypesHandler(private val viewModel: StationsViewModel) : (List<VehicleType>) -> Unit {
    override fun invoke(types: List<VehicleType>) {
        viewModel.vehicleTypes.clear()
        for (type in types) {
            // Transform the Lordedex API model to our model
            viewModel.vehicleTypes.add(
                com.lordedex.massiv.model.VehicleType(
                    type.vehicleTypeId,
                    type.imageUrlString,
                    type.vehicleDisplayName,
                    type.isAvailable
                )
            )
        }
        // Trailing entry with the id "-1"
        viewModel.vehicleTypes.add(com.lordedex.massiv.model.VehicleType("-1", null, null, true))
        viewModel.stateLiveData.value = StationsViewModel.ViewState.HideLoading
        viewModel.stateLiveData.value = StationsViewModel.ViewState.VehicleTypesLoaded(viewModel.vehicleTypes)
    }
}
