/*
 * Signals a lock attempt while the engine runs, carrying the fixed code LOCK_WHILE_ENGINE_RUNNING
 * and leaving both vendor codes null.
 */
package com.lordedex.api.utils.error.exception.bluetooth

import com.lordedex.api.impl.enums.Vendor
import com.lordedex.api.utils.error.errorcode.BleErrorCode

class LockWhileEngineRunningException internal constructor(override val message: String,
                                                           override val hwVendor : Vendor = Vendor.CALLEBEX)
  : BluetoothBaseException(message, BleErrorCode.LOCK_WHILE_ENGINE_RUNNING, hwVendor) {
  companion object {
    /**
     * Takes only a message, so exceptions made here always report CALLEBEX; other vendors need the
     * internal constructor.
     */
    operator fun invoke(message: String? = null)
        : LockWhileEngineRunningException = LockWhileEngineRunningException(message ?: BleErrorCode.LOCK_WHILE_ENGINE_RUNNING.message)
  }
}
