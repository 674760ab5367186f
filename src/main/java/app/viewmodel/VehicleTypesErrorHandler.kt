package app.viewmodel

import com.lordedex.api.interfaces.Error
import viewmodel.StationsViewModel

/***
 * Hides the loading state and forwards the error when loading vehicle types fails
 */
class VehicleTypesErrorHandler(private val viewModel: StationsViewModel) : (Error) -> Unit {
    override fun invoke(it: Error) {
        viewModel.stateLiveData.value = StationsViewModel.ViewState.HideLoading
        viewModel.postError(it)
    }
}
