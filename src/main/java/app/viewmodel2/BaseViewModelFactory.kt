package app.viewmodel2

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * A factory for the one view model class [viewModelClass]; subclasses construct it in [create].
 */
abstract class BaseViewModelFactory(
    protected val app: Application,
    private val viewModelClass: Class<out ViewModel>
) : ViewModelProvider.Factory {

    protected fun checkModelClass(modelClass: Class<*>) {
        require(modelClass.isAssignableFrom(viewModelClass)) {
            "${javaClass.simpleName} makes ${viewModelClass.name}, not ${modelClass.name}"
        }
    }
}
