package app.viewmodel

import com.lordedex.api.impl.responses.ScheduledRentalDateTimeDetails

/***
 * Stores the rental details and populates the start time blocks
 */
class ScheduleDetailsHandler(
    private val viewModel: StationsViewModel,
    private val startDate: String?,
    private val endDate: String?
) : (ScheduledRentalDateTimeDetails) -> Unit {
    override fun invoke(scheduledRentalDateTimeDetails: ScheduledRentalDateTimeDetails) {
        viewModel.setRentalDetails(scheduledRentalDateTimeDetails)
        viewModel.populateStartTimeBlocks(scheduledRentalDateTimeDetails, startDate, endDate)
    }
}
