/*
 * Exposes the loading of the cost center list as observable state. loadCostCenters posts Loading,
 * asks lordedex for the list in the view model's scope, and on either callback sets Idle, then
 * posts Failed or Loaded; observers read this through getState.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.gigcarshare.R
import com.lordedex.api.impl.responses.businesstobusiness.CostCenter
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Lordedex

class CostCenterViewModel(
    application: Application,
    private val lordedex: Lordedex
) : BaseViewModel(application) {
    private val state = MutableLiveData<CostCenterState>()

    fun getState(): LiveData<CostCenterState> {
        return state
    }

    /**
     * Triggers the loading of the cost centers.
     */
    fun loadCostCenters() {
        state.postValue(CostCenterState.Loading(R.string.loading_message))
        lordedex.getCostCenterList(
            viewModelScope,
            {
                // Assigning value directly must happen on the main thread, so the callback is
                // expected to run there; Idle lands at once, before the posted result.
                state.value = CostCenterState.Idle
                state.postValue(CostCenterState.Failed(it))
            },
            {
                state.value = CostCenterState.Idle
                // Throws if the success callback passes a null list.
                state.postValue(CostCenterState.Loaded(it!!))
            }
        )
    }

    /**
     * Represents the different states of loading the cost center list.
     */
    sealed class CostCenterState {
        object Idle : CostCenterState()
        class Loading(val messageResId: Int) : CostCenterState()
        class Loaded(val costCenters: List<CostCenter>) : CostCenterState()
        class Failed(val error: Error) : CostCenterState()
    }
}
