/*
 * Callback that stores received scheduled rental details on the stations view model, then builds
 * start time blocks with the time zone id and date format fixed at construction.
 */
package app.viewmodel

import com.lordedex.api.impl.responses.ScheduledRentalDateTimeDetails
import viewmodel.StationsViewModel

/***
 * Stores the rental details and populates the start time blocks
 */
class ScheduleDetailsHandler(
    private val viewModel: StationsViewModel,
    private val timeZoneId: String,
    private val dateFormat: String
) : (ScheduledRentalDateTimeDetails) -> Unit {
    /**
     * rentalDetails is assigned first, so the view model already holds these details when
     * buildStartTimeBlocks runs.
     */
    override fun invoke(scheduledRentalDateTimeDetails: ScheduledRentalDateTimeDetails) {
        viewModel.rentalDetails = scheduledRentalDateTimeDetails
        viewModel.buildStartTimeBlocks(scheduledRentalDateTimeDetails, timeZoneId, dateFormat)
    }
}
