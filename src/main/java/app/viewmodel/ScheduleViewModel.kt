/*
 * Builds a day-by-day grid of fixed-length time blocks for a station's vehicle type and flags the
 * blocks that fall in blocked periods. It also checks pick up/return selections against that grid
 * and fetches price estimates. loadDateTimeTable fills the shared dateTimeTable and publishes it
 * as Available. updateSelection reads that same table, so it only sees current data after a
 * successful load. Every outcome flows through the schedule LiveData as a ScheduleState value.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.CalendarBlock
import ui.subBlocks
import ui.isSameDay
import com.gigcarshare.R
import com.lordedex.api.impl.convertToDateTime
import com.lordedex.api.impl.requests.ScheduledRentalRequest
import com.lordedex.api.impl.responses.VehicleTypeTimeLine
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Error
import com.lordedex.massiv.model.Station
import com.lordedex.massiv.model.VehicleTypeDetail
import org.joda.time.DateTime
import java.util.Calendar
import java.util.Date

/**
 * Loads a station's schedule for a vehicle type and validates pick up/return selections.
 */
class ScheduleViewModel(application: Application, private val carsharing: Carsharing) :
    BaseViewModel(application) {

    sealed class ScheduleState {
        object Loading : ScheduleState()
        class EstimateFailure(error: Error) : ScheduleState()
        class Selected(val vehicleTypeDetail: VehicleTypeDetail) : ScheduleState()
        class LoadFailure(error: Error) : ScheduleState()
        class Available(
            val dateTimeTable: ArrayList<ArrayList<CalendarBlock>>,
            vehicleTypeTimeLine: VehicleTypeTimeLine,
            val startDate: Date,
            val endDate: Date
        ) : ScheduleState()

        class Invalid(val invalidReason: InvalidReason) : ScheduleState()
        enum class InvalidReason {
            PICKUP_INVALID,
            RETURN_INVALID,
            BOTH_INVALID
        }
        object Valid : ScheduleState()
    }

    private val scheduleResult = MutableLiveData<ScheduleState>()
    val schedule: LiveData<ScheduleState>
        get() = scheduleResult

    /**
     * Rows are calendar days and each row holds its blocks in time order. The table is replaced at
     * the start of every loadDateTimeTable call.
     */
    private var dateTimeTable: ArrayList<ArrayList<CalendarBlock>> = arrayListOf(arrayListOf())

    /**
     *  Checks if the provided [Date] falls into any of the supplied [StartDateTime]s
     */
    private fun isInBlockedTime(date: Date, blockedList: List<VehicleTypeTimeLine.StartDateTime>): Boolean {
        var isInBlockedTime = false
        for (blockDate in blockedList) {
            // The start is inclusive and the end exclusive: for a block from 10:00 to 11:00, 10:00
            // and 10:59 count as blocked but 11:00 does not.
            if ((date.after(blockDate.startDateTime.convertToDateTime()) || date == blockDate.startDateTime.convertToDateTime())
                && date.before(blockDate.endDateTime.convertToDateTime())
            ) {
                isInBlockedTime = true
                break
            }
        }
        return isInBlockedTime
    }

    /**
     *  Loads an estimated cost for the provided values. Result will update the [VehicleTypeDetail.price].
     *
     *  Result is posted to [schedule]
     *  @see [Selected]
     *  @see [EstimateFailure]
     */
    fun loadRentalEstimate(
        startTime: DateTime,
        endTime: DateTime,
        station: Station,
        vehicleTypeDetail: VehicleTypeDetail
    ) {
        val scheduledRequest = ScheduledRentalRequest(
            station.id,
            vehicleTypeDetail.vehicleTypeId ?: "",
            vehicleTypeDetail.serviceId ?: "",
            startTime.toString(),
            endTime.toString()
        )

        carsharing.getScheduledRentalEstimate(scheduledRequest, { error ->
            scheduleResult.postValue(ScheduleState.EstimateFailure(error))
        }, { price ->
            vehicleTypeDetail.price = price
            // The caller's vehicleTypeDetail is given the new price in place and then posted as
            // that same object.
            scheduleResult.postValue(ScheduleState.Selected(vehicleTypeDetail))
        })
    }

    /**
     *  Loads the available dates/times for the provided vehicle type/service id
     *  @see ScheduleState.Available
     */
    fun loadDateTimeTable(
        stationId: String,
        startDateTime: Date,
        endDateTime: Date,
        vehicleTypeId: String,
        serviceId: String,
        isScheduledRental: Boolean,
        earliestPossibleStartTime: Date,
        minuteInterval: Int
    ) {
        // This assigns value rather than using postValue, so the method must be called on the main
        // thread.
        scheduleResult.value = ScheduleState.Loading
        dateTimeTable = arrayListOf(arrayListOf())
        val calendar = Calendar.getInstance()
        calendar.time = startDateTime
        // The window runs from startDateTime plus calendar_view_days_prior days to startDateTime
        // plus calendar_view_days_in_advance days, both read from resources.
        calendar.add(
            Calendar.DATE,
            getApplication<Application>().applicationContext.resources.getInteger((R.integer.calendar_view_days_in_advance))
        )
        val endTimeLimit = calendar.time

        calendar.time = startDateTime
        calendar.add(
            Calendar.DATE,
            getApplication<Application>().applicationContext.resources.getInteger(R.integer.calendar_view_days_prior)
        )
        var currentTime = calendar.time
        // The grid never starts before earliestPossibleStartTime, and this clamped time is also
        // sent as the request's start.
        if (currentTime.before(earliestPossibleStartTime)) {
            currentTime = earliestPossibleStartTime
        }


        carsharing.getVehicleTypeTimeLine(
            stationId,
            currentTime,
            endTimeLimit,
            vehicleTypeId,
            serviceId,
            isScheduledRental,
            {
                scheduleResult.value = ScheduleState.LoadFailure(it)
            }, {
                var firstDate = currentTime
                var rowCount = 0
                // Steps by minuteInterval minutes up to and including endTimeLimit, starting at
                // currentTime itself without rounding. minuteInterval must be positive or the loop
                // never ends.
                while (currentTime.before(endTimeLimit) || currentTime == endTimeLimit) {
                    // A new row opens when isSameDay reports a different day from the row's first
                    // block. For example, 30-minute steps from 22:00 put 22:00 through 23:30 in
                    // row 0 and open row 1 at 00:00.
                    if (currentTime.isSameDay(firstDate).not()) {
                        rowCount++
                        dateTimeTable.add(arrayListOf())
                        firstDate = currentTime
                    }
                    val row = dateTimeTable[rowCount]
                    val isInBlockTime = isInBlockedTime(currentTime, it.blockList)
                    val calendarBlock = CalendarBlock(currentTime, isInBlockTime)
                    row.add(calendarBlock)

                    // The shared calendar is reused only to add minutes, and the captured
                    // currentTime is advanced in place.
                    calendar.time = currentTime
                    calendar.add(Calendar.MINUTE, minuteInterval)
                    currentTime = calendar.time
                }
                // Available carries the same dateTimeTable list object that updateSelection later
                // reads.
                scheduleResult.value =
                    ScheduleState.Available(dateTimeTable, it, startDateTime, endDateTime)
            }
        )
    }

    /**
     *  Updates this class's result to indicate the schedule's validity with
     *  the provided pick up/return [CalendarBlock]s.
     */
    fun updateSelection(calendarBlockStart: CalendarBlock, calendarBlockEnd: CalendarBlock) {
        // The first and last of the returned blocks are treated as the pick up and return blocks.
        val blocksInBetween = dateTimeTable.subBlocks(calendarBlockStart, calendarBlockEnd)

        // Any invalid block makes the selection Invalid, but the reason depends only on the two
        // ends. First and last invalid gives BOTH_INVALID and first alone gives PICKUP_INVALID.
        // Every other case gives RETURN_INVALID, including a valid pair with only a middle block
        // invalid. An empty result fails any, so first and last are never called on it.
        if (blocksInBetween.any { it.isInvalid }) {
            scheduleResult.value = ScheduleState.Invalid(
                if (blocksInBetween.first().isInvalid) {
                    if (blocksInBetween.last().isInvalid) {
                        ScheduleState.InvalidReason.BOTH_INVALID
                    } else {
                        ScheduleState.InvalidReason.PICKUP_INVALID
                    }
                } else {
                    ScheduleState.InvalidReason.RETURN_INVALID
                })
        } else {
            scheduleResult.value = ScheduleState.Valid
        }
    }
}
