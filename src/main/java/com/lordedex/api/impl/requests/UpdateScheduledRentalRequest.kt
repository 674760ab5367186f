/*
 * Carries the optional fields of a rental update; endTime itself is not exposed and only supplies
 * the default end_date_time string.
 */
package com.lordedex.api.impl.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lordedex.api.impl.convertToDateTimeString
import java.util.Date

data class UpdateScheduledRentalRequest(
        @Expose
        @SerializedName("addon_data")
        val addons: List<ScheduledRentalRequest.AddOnRequest>? = null,
        val endTime: Date? = null,
        @Expose
        @SerializedName("end_date_time")
        val endDateTimeString: String? = endTime?.convertToDateTimeString(),
        @Expose
        @SerializedName("cost_center_id")
        val costCenterId: Long? = null,
        @Expose
        @SerializedName("cost_center_free_text")
        val costCenterName: String? = null
)
