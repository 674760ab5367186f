package app.util

import com.google.android.gms.maps.model.LatLng

/** A place picked in the location search: where it is and the text shown for it. */
data class LocationItem(val latLng: LatLng, val title: String)
