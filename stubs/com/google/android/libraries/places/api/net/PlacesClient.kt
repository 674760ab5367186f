/* Stand-in for the Places SDK's client and requests (see Places.kt): the web API's autocomplete and details calls. */
package com.google.android.libraries.places.api.net

import android.net.Uri
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import org.json.JSONObject
import java.io.IOException
import java.net.URL
import java.util.concurrent.Executors

class PlacesClient internal constructor(private val baseUrl: String, private val apiKey: String) {
    private val executor = Executors.newSingleThreadExecutor()

    fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse> =
        Tasks.call(executor) {
            val params = mutableMapOf("input" to request.query)
            request.origin?.let { params["origin"] = "${it.latitude},${it.longitude}" }
            request.sessionToken?.let { params["sessiontoken"] = it.toString() }
            val predictions = get("autocomplete", params).getJSONArray("predictions")
            FindAutocompletePredictionsResponse((0 until predictions.length()).map { i ->
                val p = predictions.getJSONObject(i)
                val f = p.optJSONObject("structured_formatting")
                AutocompletePrediction(p.getString("place_id"), p.optString("description"),
                    f?.optString("main_text") ?: p.optString("description"), f?.optString("secondary_text") ?: "")
            })
        }

    fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> =
        Tasks.call(executor) {
            val params = mutableMapOf("place_id" to request.placeId,
                "fields" to request.placeFields.joinToString(",") { it.apiName })
            request.sessionToken?.let { params["sessiontoken"] = it.toString() }
            val result = get("details", params).getJSONObject("result")
            val location = result.optJSONObject("geometry")?.optJSONObject("location")
            FetchPlaceResponse(Place(result.optString("name").ifEmpty { null },
                location?.let { LatLng(it.getDouble("lat"), it.getDouble("lng")) }))
        }

    private fun get(api: String, params: Map<String, String?>): JSONObject {
        val uri = Uri.parse(baseUrl).buildUpon().appendEncodedPath("maps/api/place/$api/json")
        params.forEach { (k, v) -> if (v != null) uri.appendQueryParameter(k, v) }
        val json = JSONObject(URL(uri.appendQueryParameter("key", apiKey).build().toString()).readText())
        val status = json.optString("status")
        // A failure surfaces as an IOException carrying the web status text, whereas the Places
        // SDK fails the task with an ApiException carrying a status code.
        if (status != "OK" && status != "ZERO_RESULTS") throw IOException("Places $api: $status")
        return json
    }
}

class FindAutocompletePredictionsRequest private constructor(
    val query: String?, val origin: LatLng?, val sessionToken: AutocompleteSessionToken?
) {
    class Builder internal constructor() {
        private var query: String? = null
        private var origin: LatLng? = null
        private var sessionToken: AutocompleteSessionToken? = null
        fun setQuery(query: String?) = apply { this.query = query }
        fun setOrigin(origin: LatLng?) = apply { this.origin = origin }
        fun setSessionToken(token: AutocompleteSessionToken?) = apply { sessionToken = token }
        fun build() = FindAutocompletePredictionsRequest(query, origin, sessionToken)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class FindAutocompletePredictionsResponse(val autocompletePredictions: List<AutocompletePrediction>)

class FetchPlaceRequest private constructor(
    val placeId: String, val placeFields: List<Place.Field>, val sessionToken: AutocompleteSessionToken?
) {
    class Builder internal constructor(private val placeId: String, private val placeFields: List<Place.Field>) {
        private var sessionToken: AutocompleteSessionToken? = null
        fun setSessionToken(token: AutocompleteSessionToken?) = apply { sessionToken = token }
        fun build() = FetchPlaceRequest(placeId, placeFields, sessionToken)
    }

    companion object {
        @JvmStatic
        fun builder(placeId: String, placeFields: List<Place.Field>) = Builder(placeId, placeFields)
    }
}

class FetchPlaceResponse(val place: Place)
