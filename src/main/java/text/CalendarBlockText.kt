package text

import app.util.CalendarBlock

/** Marks, for a pickup picker, the slots that lie in a blocked time (a rental can't start there). */
fun ArrayList<ArrayList<CalendarBlock>>.markDatesWithAnyMatchedTime() {
    forEach { row -> row.forEach { it.editable = it.isInvalid } }
}

/** A pickup time that is marked in the picker, shown in brackets. */
fun String.toStartTimeString(): String = "($this)"
