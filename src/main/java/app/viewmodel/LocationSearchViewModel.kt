/*
 * Drives a place-search screen with the Places SDK. getGooglePlacesSearchData turns one
 * autocomplete query into a cold flow that emits either the predictions or the failure.
 * getPlaceDetails resolves a chosen prediction to coordinates and a name, and reports progress
 * through the state LiveData. Both requests reuse the one injected AutocompleteSessionToken, so
 * the predictions and the later fetch run in the same session.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.coroutine.ScopeHolder
import app.util.LocationItem
import app.util.safeOffer
import com.gigcarshare.R
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.lordedex.api.impl.utils.LocationUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class LocationSearchViewModel(
    application: Application,
    private val coroutineContextProvider: ScopeHolder,
    private val placesClient: PlacesClient,
    private val locationUtil: LocationUtil,
    private val autoCompleteSessionToken: AutocompleteSessionToken
) : BaseViewModel(application) {

    /**
     * Only getPlaceDetails writes here; prediction results reach the caller through the returned
     * flow instead.
     */
    private val state = MutableLiveData<SearchState>()

    /**
     * Read from locationUtil on every access, so it follows the latest known position.
     */
    val currentLatLng
        get() = locationUtil.latLng

    fun getState(): LiveData<SearchState> = state

    fun getGooglePlacesSearchData(queryText: String, coroutineScope: CoroutineScope): Flow<SearchState> =
        channelFlow {
            // Built again each time the flow is collected, with the origin taken from
            // LocationUtil.latLng at that moment.
            val findAutocompletePredictionsRequest =
                FindAutocompletePredictionsRequest.builder()
                    .setOrigin(LocationUtil.latLng)
                    .setSessionToken(autoCompleteSessionToken)
                    .setQuery(queryText)
                    .build()

            placesClient.findAutocompletePredictions(findAutocompletePredictionsRequest)
                .addOnSuccessListener {
                    // Checks the caller's scope rather than the flow's own, so a result that
                    // arrives after that scope is cancelled is dropped.
                    if (coroutineScope.isActive) {
                        safeOffer(SearchState.Predictions(it.autocompletePredictions))
                    }
                }
                .addOnFailureListener { exception: Exception ->
                    if (coroutineScope.isActive) {
                        safeOffer(SearchState.Error(exception))
                    }
                }
            // Keeps the channel open until the collector cancels, so the Task listeners can still
            // send after this block returns; without it channelFlow would close at once and the
            // late result would be lost.
            awaitClose()
        }.flowOn(coroutineContextProvider.getScope())

    fun getPlaceDetails(autocompletePrediction: AutocompletePrediction) {
        // Posted before the request starts so the UI can show a loading message while the fetch
        // runs.
        state.postValue(SearchState.LoadingMessage(R.string.loading_message))
        // The coroutine only starts the asynchronous Task and ends; the outcome arrives later
        // through the listeners.
        viewModelScope.launch(coroutineContextProvider.getScope()) {
            val placeFields = listOf(Place.Field.LAT_LNG, Place.Field.NAME)
            val request =
                FetchPlaceRequest.builder(autocompletePrediction.placeId, placeFields)
                    .setSessionToken(autoCompleteSessionToken)
                    .build()

            // Task listeners added without an executor run on the main thread, which allows the
            // direct state.value write; Idle is set at once, before the posted result, to clear
            // the loading message.
            placesClient.fetchPlace(request).addOnSuccessListener { response: FetchPlaceResponse ->
                state.value = SearchState.Idle
                // A place without coordinates yields NotFound; with no name, the prediction's full
                // text is the label, e.g. a null name and full text "Main St, Springfield" give
                // LocationItem(latLng, "Main St, Springfield").
                response.place.latLng?.let {
                    val search =
                        response.place.name
                            ?: autocompletePrediction.getFullText(null).toString()
                    val placeDetail = LocationItem(it, search)
                    state.postValue(SearchState.PlaceDetailsResult(placeDetail))
                }
                    ?: state.postValue(SearchState.NotFound)
            }.addOnFailureListener {
                state.value = SearchState.Idle
                state.postValue(SearchState.NotFound)
            }
        }

    }

    /**
     * Every value the search screen can observe, whether from the flow or from state.
     */
    sealed class SearchState {
        object Idle : SearchState()
        class Predictions(val predicationList: List<AutocompletePrediction>) : SearchState()
        class Error(val exception: Throwable) : SearchState()
        class PlaceDetailsResult(val placeDetail: LocationItem) : SearchState()
        object NotFound : SearchState()
        class LoadingMessage(val messageId: Int) : SearchState()
    }
}
