/*
 * Describes the time blocks for scheduling a rental, read from JSON: the first block's start, the
 * latest start, block length and limits on blocks and duration.
 */
package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Both datetimes stay raw strings; nothing here parses or checks them.
 */
data class ScheduledRentalDateTimeDetails(
        @Expose @SerializedName("start_block_time") val startBlockTime: String,
        @Expose @SerializedName("maximum_start_datetime") val maxStartDatetime: String,
        @Expose @SerializedName("block_size_in_minutes") val blockSizeInMinutes: Int,
        @Expose @SerializedName("max_number_blocks_allowed") val maxNumberBlocksAllowed: Int,
        @Expose @SerializedName("min_rental_duration") val minRentalDuration: Int
)
