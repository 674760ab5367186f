/*
 * Picks how market overlays are shown from the map zoom and the rental flow state. Outside vehicle
 * selection every market is hidden; during vehicle selection, zoom below 7 shows the current
 * market, while at 7 or more it is hidden only when a current market exists. Param compares and
 * hashes both fields so it can serve as a value.
 */
package carsharing.market

import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.fragment.CarsharingFragment

class MarketVisibility(private val lordedex: Lordedex) {

    fun resolveVisibility(param: MarketVisibility.Param): MarketVisibility.VisibilityResult {
        return if (param.rentalState == CarsharingFragment.FlowState.VEHICLE_SELECTION) {
            // Example: zoom 6.5 gives DISPLAY_CURRENT_MARKET; zoom 7.0 gives HIDE_CURRENT_MARKET
            // with a current market and DISPLAY_CURRENT_MARKET without one.
            if (param.zoom < 7) {
                VisibilityResult.DISPLAY_CURRENT_MARKET
            } else {
                if (lordedex.currentMarketIfAvailable != null) {
                    VisibilityResult.HIDE_CURRENT_MARKET
                } else {
                    VisibilityResult.DISPLAY_CURRENT_MARKET
                }
            }
        } else {
            VisibilityResult.HIDE_ALL_MARKETS
        }
    }

    class Param(val zoom: Float, val rentalState: CarsharingFragment.FlowState) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Param) return false

            if (zoom.compareTo(other.zoom) != 0) return false
            if (rentalState != other.rentalState) return false

            return true
        }

        /**
         * Combines the same two fields that equals checks, using the multiplier 31, so equal
         * Params produce equal hashes.
         */
        override fun hashCode(): Int {
            var result = zoom.hashCode()
            result = 31 * result + rentalState.hashCode()
            return result
        }

        override fun toString(): String {
            return "Param(zoom=$zoom, rentalState=$rentalState)"
        }
    }

    enum class VisibilityResult {
        DISPLAY_CURRENT_MARKET, HIDE_CURRENT_MARKET, HIDE_ALL_MARKETS
    }
}
