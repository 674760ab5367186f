package app.util

import com.lordedex.massiv.model.ItemPosition
import java.util.Date

/** One time slot of a booking calendar: its start [date], whether it lies in a blocked time, and its place in a selection. */
class CalendarBlock(val date: Date, val isInvalid: Boolean) {
    var type: ItemPosition = ItemPosition.DEFAULT
    var isSelected: Boolean = false
}
