/*
 * Builds the map's info window for a tapped marker, picking a layout by what the marker's tag
 * holds. getInfoWindow checks its cases in order: a Facility gets a parking pin window, and a
 * Vehicle with a feedback message gets the parked-location window. A Station or ActivityStation
 * gets a station window, and any other tag is treated as a vehicle. Station and vehicle windows
 * show a walking or driving icon based on the user's distance to the marker. Every path except the
 * parking one replaces customInfoWindow with a fresh view, so getCustomInfoWindow returns
 * whichever of those was built last.
 */
package com.lordedex.massiv.adapter

import android.content.Context
import android.util.TypedValue
import android.view.View
import com.gigcarshare.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.lordedex.api.impl.responses.ActivityStation
import com.lordedex.api.impl.responses.Facility
import com.lordedex.api.impl.responses.LocationPlus
import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.model.Station
import com.lordedex.massiv.view.CustomInfoWindow
import com.lordedex.massiv.view.ParkingPinCustomInfoWindow
import app.map.VehicleMarkerTag
import app.util.DistanceUtil

class MarkerInfoWindowAdapter(private val context: Context) : GoogleMap.InfoWindowAdapter {
    private var customInfoWindow: CustomInfoWindow

    fun getCustomInfoWindow(): CustomInfoWindow {
        return customInfoWindow
    }

    init {
        customInfoWindow = CustomInfoWindow(context)
    }

    override fun getInfoWindow(marker: Marker): View {
        val markerTag = marker.tag
        return if (markerTag is Facility) { // for facilities
            createParkingInfoWindow(marker, markerTag)
        } else if (hasVehicleFeedback(marker)) {
            // The feedback text is looked up again here. hasVehicleFeedback has already checked
            // that it is non-null, and the !! in createCustomInfoWindow relies on that check.
            createCustomInfoWindow(marker, (marker.tag as? Vehicle)?.vehicleFeedbackLocation?.code?.let { feedback ->
                Carsharing.getInstance().getLocationFeedbackString(feedback)
            })
        } else if (markerTag is Station || markerTag is ActivityStation) {// station
            createStationInfoWindow(marker)
        } else { // for vehicles
            createVehicleInfoWindow(marker)
        }
    }

    /**
     * getInfoWindow never returns null, so the map uses its view for the whole window and this
     * method's null result has no effect.
     */
    override fun getInfoContents(marker: Marker): Nothing? {
        return null
    }

    private fun createCustomInfoWindow(marker: Marker, feedback: String?): View {
        customInfoWindow = CustomInfoWindow(context)
        customInfoWindow.showParkedLocation(marker.snippet, marker.title, feedback!!)
        setAnchorOffset(marker)
        return customInfoWindow
    }

    private fun createParkingInfoWindow(
        marker: Marker,
        facility: Facility?
    ): View {
        val parkingPinCustomInfoWindow = ParkingPinCustomInfoWindow(context)
        parkingPinCustomInfoWindow.setPinInfo(
            marker.snippet,
            marker.title,
            facility?.additionalInfo
        )
        setAnchorOffset(marker)
        return parkingPinCustomInfoWindow
    }

    private fun createStationInfoWindow(marker: Marker): View {
        customInfoWindow = CustomInfoWindow(context)
        customInfoWindow.setBoldTitleAndSubtitle(marker.snippet, marker.title)
        val userLatLng = LocationUtil.latLng

        val stationLatLng = when (val station = marker.tag) {
            is Station -> {
                // A station with a description URL shows its address on a single line, and the
                // call also returns the station's coordinates for the distance check.
                applyStationLocation(station.descriptionURL != null, station.location)
            }
            is ActivityStation -> {
                applyStationLocation(station.descriptionURL != null, station.location)
            }
            else -> {
                LatLng(0.0, 0.0)
            }
        }
        // The distance runs from the user's last known position held by LocationUtil to the
        // station. Within a mile shows a walking icon, and anything farther shows a driving icon.
        val distanceFromStation = DistanceUtil.distanceMeters(userLatLng, stationLatLng)
        if (DistanceUtil.isWithinMile(distanceFromStation)) {
            customInfoWindow.showWalkingIcon()
        } else {
            customInfoWindow.showDrivingIcon()
        }
        setAnchorOffset(marker)
        return customInfoWindow
    }

    private fun applyStationLocation(hasDescriptionUrl: Boolean, location: LocationPlus): LatLng {
        if (hasDescriptionUrl) {
            customInfoWindow.showSingleLineAddress()
        }
        return LatLng(location.latitude, location.longitude)
    }

    private fun createVehicleInfoWindow(marker: Marker): View {
        customInfoWindow = CustomInfoWindow(context)
        customInfoWindow.setTitleAndSubtitle(marker.snippet, marker.title)
        setAnchorOffset(marker)
        // A null tag leaves the window with a title and subtitle but no distance icon.
        val vehicleTag = marker.tag
        if (vehicleTag != null) {
            val vehicleLatLng = if (vehicleTag is Vehicle) {
                vehicleTag.latlng
            } else {
                (vehicleTag as VehicleMarkerTag).vehicle.latlng
            }
            val vehicleDistance =
                DistanceUtil.distanceMeters(LocationUtil.latLng, vehicleLatLng)
            if (DistanceUtil.isWithinMile(vehicleDistance)) {
                customInfoWindow.showWalkingIcon()
            } else {
                customInfoWindow.showDrivingIcon()
            }
        }
        return customInfoWindow
    }

    private fun hasVehicleFeedback(marker: Marker): Boolean {
        val vehicle = marker.tag as? Vehicle
        val feedbackCode = vehicle?.vehicleFeedbackLocation?.code
        // The feedback window applies only when the tag is a Vehicle, no rental is booked, and the
        // feedback code maps to a non-null string.
        return vehicle != null && isNotBooked(Lordedex.getInstance().rental) && feedbackCode != null &&
            Carsharing.getInstance().getLocationFeedbackString(feedbackCode) != null
    }

    private fun isNotBooked(rental: Rental?): Boolean {
        // Having no rental at all counts as not booked.
        return rental == null || !rental.isBooked
    }

    private fun setAnchorOffset(marker: Marker) {
        val xOffsetValue = TypedValue()
        val yOffsetValue = TypedValue()
        context.resources.getValue(
            R.dimen.custom_info_window_adapter_anchor_offset_x,
            xOffsetValue,
            true
        )
        context.resources.getValue(
            R.dimen.custom_info_window_adapter_anchor_offset_y,
            yOffsetValue,
            true
        )
        // The offsets are read from dimen resources as raw floats. setInfoWindowAnchor takes
        // fractions of the marker image, so an x of 0.5 and a y of 0 would anchor the window at
        // the image's top centre.
        marker.setInfoWindowAnchor(xOffsetValue.float, yOffsetValue.float)
    }
}
