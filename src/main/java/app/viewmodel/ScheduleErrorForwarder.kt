package app.viewmodel

import com.lordedex.api.interfaces.Error
import viewmodel.StationsViewModel

/***
 * Forwards errors to the view model
 */
class ScheduleErrorForwarder(private val viewModel: StationsViewModel) :
    (Error) -> Unit {
    override fun invoke(it: Error) {
        viewModel.postError(it)
    }
}
