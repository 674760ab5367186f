/*
 * Sends a mailing address update and reports its progress and outcome to observers as AddressState
 * values through state. updateAddress posts Progress, passes the non-null fields through
 * AddressMapper to Lordedex.updateMailingAddress, and the callbacks end with Failure or Success.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.AddressMapper
import com.gigcarshare.R
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Lordedex

class AddressUpdateViewModel(application: Application, private val lordedex: Lordedex) :
        BaseViewModel(application) {

    private val mutableState: MutableLiveData<AddressState> = MutableLiveData()
    val state: LiveData<AddressState>
        get() = mutableState

    fun updateAddress(
            streetAddress: String,
            addressLine2: String?,
            state: String,
            zipCode: String,
            city: String
    ) {
        mutableState.postValue(AddressState.Progress(R.string.registration_updating_license_and_address))

        // the second address line is optional, so drop missing fields
        val addressFields = mutableListOf(streetAddress, addressLine2, city, state, zipCode)
        // Removes every null entry, so a missing addressLine2 shortens the list from five fields
        // to four, and street, city, state and zip keep their order.
        addressFields.removeAll(setOf(null))

        val addressMap = AddressMapper(addressFields)
        lordedex.updateMailingAddress(addressMap.map(),
                { error ->
                    mutableState.value = AddressState.Idle
                    // Idle is set at once and the result is posted afterwards, so observers see
                    // Idle before Failure; the success callback follows the same order.
                    mutableState.postValue(AddressState.Failure(error))
                },
                {
                    mutableState.value = AddressState.Idle
                    mutableState.postValue(AddressState.Success)
                }
        )
    }

    sealed class AddressState {
        class Progress(val messageResId: Int) : AddressState()
        class Failure(val error: Error) : AddressState()
        object Idle : AddressState()
        object Success : AddressState()
    }
}
