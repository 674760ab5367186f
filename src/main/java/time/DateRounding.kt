package time

import java.util.Calendar
import java.util.Date

object DateRounding {
    /** Rounds [date] up to the next whole multiple of [minutes] (seconds dropped); a date on a multiple stays. */
    @JvmStatic
    fun round(date: Date, minutes: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val exact = calendar.get(Calendar.SECOND) == 0 && calendar.get(Calendar.MILLISECOND) == 0
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val minute = calendar.get(Calendar.MINUTE)
        val rest = minute % minutes
        if (rest != 0 || !exact) calendar.add(Calendar.MINUTE, if (rest == 0) minutes else minutes - rest)
        return calendar.time
    }
}
