package directions

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

/** The reply of Google's Directions API (`maps/api/directions/json`): the routes found, best first. */
data class DirectionsResponse(
    @SerializedName("status") val status: String?,
    @SerializedName("routes") val routes: List<DirectionsRoute>?
)

/** One route: its legs and its overview line, whose [points] a map draws. */
data class DirectionsRoute(
    @SerializedName("legs") val legs: List<DirectionsLeg>?,
    @SerializedName("overview_polyline") val overviewPolyline: EncodedPolyline?
) {
    val points: List<LatLng>? get() = overviewPolyline?.points?.let(::decodePolyline)
}

/** A leg of a route, with its duration and distance as text to show and values (seconds, metres). */
data class DirectionsLeg(
    @SerializedName("duration") val duration: TextValue?,
    @SerializedName("distance") val distance: TextValue?
)

data class TextValue(@SerializedName("text") val text: String?, @SerializedName("value") val value: Long)

data class EncodedPolyline(@SerializedName("points") val points: String?)

/** Decodes Google's encoded polyline format (5 decimals a coordinate, deltas in 5-bit chunks). */
fun decodePolyline(encoded: String): List<LatLng> {
    val points = ArrayList<LatLng>()
    var index = 0
    var lat = 0
    var lng = 0
    while (index < encoded.length) {
        val delta = IntArray(2)
        for (k in 0..1) {
            var shift = 0
            var result = 0
            var b: Int
            do {
                b = encoded[index++].code - 63
                result = result or ((b and 0x1f) shl shift)
                shift += 5
            } while (b >= 0x20)
            delta[k] = if (result and 1 != 0) (result shr 1).inv() else result shr 1
        }
        lat += delta[0]
        lng += delta[1]
        points.add(LatLng(lat / 1e5, lng / 1e5))
    }
    return points
}
