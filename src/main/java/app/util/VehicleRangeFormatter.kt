/*
 * Formats a vehicle's remaining range and plain distances as localized strings with a kilometer or
 * mile abbreviation. formatRemainingRange picks the meter-based or mileage field from the unit
 * type it is given. formatDistance resolves the unit type itself and always starts from meters.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import app.util.DistanceUtil.metersToKm
import app.util.DistanceUtil.metersToMiles
import app.util.UnitTypeResolver.resolveUnitType
import com.gigcarshare.R
import com.lordedex.api.impl.responses.Settings
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.impl.responses.VehicleType.MotorType
import java.text.DecimalFormat

class VehicleRangeFormatter {
    companion object {
        /**
         * Metric uses remainingRangeMeters converted to kilometers; imperial uses remainingMileage
         * unchanged. A null unit type, or a missing field for the chosen unit, gives null. For
         * example, METRIC with only remainingMileage set yields null.
         */
        private fun convertRemainingRange(vehicle: Vehicle, unitType: Settings.UnitType?) =
                if (unitType == Settings.UnitType.METRIC && vehicle.remainingRangeMeters != null) {
                    metersToKm(vehicle.remainingRangeMeters!!)
                } else if (unitType == Settings.UnitType.IMPERIAL && vehicle.remainingMileage != null) {
                    vehicle.remainingMileage
                } else {
                    null
                }

        @SuppressLint("StringFormatInvalid")
        fun formatRemainingRange(context: Context, vehicle: Vehicle, motorType: MotorType, unitType: Settings.UnitType?): String? {
            // The range is truncated to an integer, so 12.9 becomes 12. A null range skips the
            // block, and the method returns null.
            convertRemainingRange(vehicle, unitType)?.toInt()?.let { remainingRange ->
                val unitAbbr = if (unitType == Settings.UnitType.METRIC) {
                    R.string.kilometer_abbreviation
                } else {
                    R.string.mile_abbreviation
                }

                return when(motorType) {
                    MotorType.GAS ->
                        context.getString(R.string.vehicle_selection_range_gas, remainingRange, context.resources.getString(unitAbbr))

                    MotorType.ELECTRIC ->
                        context.getString(R.string.vehicle_selection_range_electric, remainingRange, context.resources.getString(unitAbbr))

                    // Hybrids reuse the gas range wording.
                    MotorType.HYBRID ->
                        context.getString(R.string.vehicle_selection_range_gas, remainingRange, context.resources.getString(unitAbbr))

                    else -> null
                }
            }
            return null
        }

        /**
         * Formats the converted value with exactly one decimal digit, using the default locale's
         * separator, then adds a space and the abbreviation. For example, a value of 1.5 km prints
         * as "1.5 km".
         */
        fun formatDistance(context: Context, distanceInmeter: Double): String {
            return if (resolveUnitType() == Settings.UnitType.METRIC) {
                DecimalFormat("0.0").format(metersToKm(distanceInmeter)) + " ${context.resources.getString(R.string.kilometer_abbreviation)}"
            } else {
                DecimalFormat("0.0").format(metersToMiles(distanceInmeter)) + " ${context.resources.getString(R.string.mile_abbreviation)}"
            }
        }
    }
}
