package app.util

import com.lordedex.api.impl.responses.TripActivity

/** Joins the filled-in fields of an address, in order, into the one-line form the API takes. */
class AddressMapper(private val fields: List<String?>) {
    fun map(): String = fields.filterNotNull().joinToString(", ")

    companion object {
        /** One line from the address fields that are filled in (street, second line, city, state, zip). */
        @JvmStatic
        fun toAddress(vararg fields: String?): String = AddressMapper(fields.filter { !it.isNullOrBlank() }).map()

        /** "Pick-up: address" for the trip's start, as `format` (label, address) lays it out. */
        @JvmStatic
        fun formatStartAddress(trip: TripActivity, format: String, label: String): String =
            String.format(format, label, trip.formattedStartAddress ?: "")

        /** "Return: address" for the trip's end station. */
        @JvmStatic
        fun formatEndAddress(trip: TripActivity, format: String, label: String): String =
            String.format(format, label, trip.endLocation?.formattedAddress ?: trip.endStation?.location?.formattedAddress ?: "")
    }
}
