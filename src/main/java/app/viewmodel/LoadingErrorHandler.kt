package app.viewmodel

import com.lordedex.api.interfaces.Error
import viewmodel.StationsViewModel

/***
 * Hides the loading state and forwards the error
 */
class LoadingErrorHandler(private val viewModel: StationsViewModel) : (Error) -> Unit {
    override fun invoke(error: Error) {
        viewModel.stateLiveData.value = StationsViewModel.ViewState.HideLoading
        viewModel.postError(error)
    }
}
