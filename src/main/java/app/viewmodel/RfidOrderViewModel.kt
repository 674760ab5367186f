/*
 * Orders an RFID card to a mailing address, posting a progress snapshot first and then one without
 * progress that holds the error on failure.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Lordedex

class RfidOrderViewModel(application: Application, private val lordedex: Lordedex) : BaseViewModel(application) {

    private val mutableState = MutableLiveData<RfidOrderCardData>()
    val state: LiveData<RfidOrderCardData> get() = mutableState

    /**
     * False when no customer is logged in.
     */
    fun hasCompletedFirstRental() = lordedex.loggedInCustomer?.isFirstRentalCompleted ?: false

    fun orderRfidCard(mailingAddress: String) {
        showProgress()
        lordedex.orderRfidCard(mailingAddress, {
            showError(it)
        }, {
            showSuccess()
        })
    }

    /**
     * A success snapshot equals the default value, so only the progress snapshot before it tells
     * it apart.
     */
    private fun showProgress() = mutableState.postValue(RfidOrderCardData(showProgress = true))
    private fun showSuccess() = mutableState.postValue(RfidOrderCardData(showProgress = false))
    private fun showError(error: Error) = mutableState.postValue(RfidOrderCardData(showProgress = false, error = error))
}
