package app.util

import com.lordedex.massiv.model.ItemPosition
import java.io.Serializable
import java.util.Date

/** One time slot of a booking calendar: its start [date], whether it lies in a blocked time, and its place in a selection. */
data class CalendarBlock(val date: Date, val isInvalid: Boolean) : Serializable {
    var type: ItemPosition = ItemPosition.DEFAULT
    var isSelected: Boolean = false
    /** Set by [text.markDatesWithAnyMatchedTime] on the slots a pickup picker marks. */
    var editable: Boolean = false
}
