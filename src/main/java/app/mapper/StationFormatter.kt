/*
 * Builds station list texts from the app's Station model and maps API stations into that model,
 * one per input, in input order.
 */
package app.mapper

import com.lordedex.massiv.model.Station
import com.lordedex.api.impl.responses.Station as ApiStation

/** Texts of a station for the station lists, and the list model of the API's stations. */
object StationFormatter {
    /**
     * Falls back to the station name when it has no formatted address.
     */
    fun formatAddress(station: Station): String = station.location.formattedAddress ?: station.name

    /**
     * listOfNotNull drops a missing part: with both parts the result is "name\naddress", and with
     * no address it is just the name.
     */
    fun formatNameAddress(station: Station): String =
        listOfNotNull(station.name, station.location.formattedAddress).joinToString("\n")

    /**
     * Gives an empty string when the station has no estimate.
     */
    fun formatEstimate(station: Station): String = station.estimateDisplay ?: ""

    fun toStations(stations: List<ApiStation>): List<Station> = stations.map {
        // The null arguments and vehicleTypes = null leave those model fields empty, because the
        // API station does not supply them.
        Station(
            it.id, it.name, it.distance, null, it.location, it.descriptionURL, it.codeName, null,
            selectedCarsharingServiceForUser = it.selectedCarsharingService, vehicleTypes = null,
            serviceId = it.serviceId
        )
    }
}
