/*
 * Holds a Vehicle with a replaceable, nullable MarkerPicassoTarget reference.
 */
package app.map

import com.lordedex.api.impl.responses.Vehicle

data class VehicleMarkerTag(val vehicle: Vehicle, var picassoMarker: MarkerPicassoTarget?)
