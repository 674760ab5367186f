/*
 * Gson model giving extension limits as a block length in minutes and a maximum block count.
 */
package com.lordedex.api.impl.responses.rentalextension

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MaxRentalExtensionDetails (
        @SerializedName("block_size_in_minutes") @Expose val blockSizeInMinutes: Int,
        @SerializedName("max_number_blocks_allowed") @Expose val maxNumberBlocksAllowed: Int
)
