/*
 * Loads past or upcoming trips in pages: each load call replaces the stored PaginatedObservable,
 * loadNextPage advances it, and onCleared disposes it. Trip lists reach the caller through
 * onComplete, while state only reports Error or Idle.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lordedex.api.impl.responses.TripActivity
import com.lordedex.api.interfaces.PaginatedObservable
import com.lordedex.api.interfaces.Lordedex

class TripActivityViewModel(private val lordedex: Lordedex, application: Application) : BaseViewModel(application) {

    private var tripObservable: PaginatedObservable<TripActivity>? = null
    private val state = MutableLiveData<TripViewState>()

    fun getState(): LiveData<TripViewState> = state

    val hasNextPage: Boolean?
        get() = tripObservable?.hasNext

    fun loadPastTrips(onComplete: (result: List<TripActivity>) -> Unit,
                      page: Int,
                      includeDetails: Boolean,
                      forceRefresh: Boolean) {

        // page is passed as the limit, includeDetails as returnCachedData and forceRefresh as
        // limitToProduct.
        tripObservable = lordedex.getPastTripActivities(limit = page.toLong(),
                returnCachedData = includeDetails,
                limitToProduct = forceRefresh,
                onSuccess = onComplete,
                onError = { state.postValue(TripViewState.Error) })
    }

    fun loadUpcomingTrips(onComplete: (result: List<TripActivity>) -> Unit,
                          page: Int,
                          includeDetails: Boolean,
                          forceRefresh: Boolean) {

        tripObservable = lordedex.getUpcomingTripActivities(limit = page.toLong(),
                returnCachedData = includeDetails,
                limitToProduct = forceRefresh,
                onSuccess = onComplete,
                onError = { state.postValue(TripViewState.Error) })

    }

    fun loadNextPage(currentSize: Int, pageSize: Int) {
        // When there is no observable yet, this counts as having no next page.
        val hasPage = hasNextPage ?: false
        // A full last page means more may exist. For example, 40 items with pageSize 20 fetches
        // the next page when hasNext is true, while 45 leaves a remainder of 5 and posts Idle;
        // pageSize 0 throws.
        if (currentSize % pageSize == 0 && hasPage) {
            tripObservable?.next()
        } else state.postValue(TripViewState.Idle)

    }

    override fun onCleared() {
        super.onCleared()
        tripObservable?.dispose()
    }

    sealed class TripViewState {
        object Idle : TripViewState()
        object Error : TripViewState()
    }
}
