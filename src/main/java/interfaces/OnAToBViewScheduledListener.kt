package interfaces

import com.lordedex.massiv.model.Station

/** Told which return station the user picked in the A-to-B end station sheet. */
interface OnAToBViewScheduledListener {
    fun onEndStationSelected(endStation: Station)
}
