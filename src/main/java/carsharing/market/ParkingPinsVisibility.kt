/*
 * Parking pins are hidden below zoom 7 and, at 7 or above, shown only when a current market
 * exists; for example, zoom 7.0 with no current market keeps them hidden.
 */
package carsharing.market

import com.lordedex.api.interfaces.Lordedex

class ParkingPinsVisibility(private val lordedex: Lordedex) {

    fun resolveParkingPins(zoom: Float): ParkingPinsVisibility.ParkingPinsState {
        if (zoom < 7) {
            return ParkingPinsState.HIDE_PARKING_PINS
        } else {
            return if (lordedex.currentMarketIfAvailable != null) {
                ParkingPinsState.DISPLAY_PARKING_PINS
            } else {
                ParkingPinsState.HIDE_PARKING_PINS
            }
        }
    }

    enum class ParkingPinsState {
        DISPLAY_PARKING_PINS, HIDE_PARKING_PINS
    }
}
