/*
 * Gives subclassed view models a shared error stream: postError posts into it, getErrors exposes
 * it read-only, and subclasses may override postError.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lordedex.api.interfaces.Error

open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    private val errors: MutableLiveData<Error> = MutableLiveData()

    fun getErrors(): LiveData<Error> {
        return errors
    }

    open fun postError(error: Error) {
        errors.postValue(error)
    }
}
