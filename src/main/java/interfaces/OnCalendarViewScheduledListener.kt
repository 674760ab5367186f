package interfaces

import com.lordedex.massiv.model.Station
import com.lordedex.massiv.model.VehicleTypeDetail
import org.joda.time.DateTime

/** Told the station, times and vehicle type the user scheduled in the calendar (timeline) view. */
interface OnCalendarViewScheduledListener {
    fun onCalendarViewScheduled(station: Station, startTime: DateTime, endTime: DateTime, vehicleTypeDetail: VehicleTypeDetail)
}
