/*
 * Signals an attempt to end a rental while doors are open, with the error code fixed to
 * END_RENTAL_WITH_DOORS_OPEN.
 */
package com.lordedex.api.utils.error.exception.bluetooth

import com.lordedex.api.utils.error.errorcode.BleErrorCode
import com.lordedex.api.utils.error.exception.LordedexException

class EndRentalWithDoorOpenException internal constructor(override val message: String)
  : LordedexException(message, BleErrorCode.END_RENTAL_WITH_DOORS_OPEN) {
  companion object {
    /**
     * A null message falls back to that code's text; no operation prefix is added.
     */
    operator fun invoke(message: String? = null) : EndRentalWithDoorOpenException
    = EndRentalWithDoorOpenException(message ?: BleErrorCode.END_RENTAL_WITH_DOORS_OPEN.message)
  }
}
