/*
 * Handle that links a BluetoothStateReceiver to callbacks: onStatusChange passes a status to
 * update, and dispose removes this handle from the receiver.
 */
package com.lordedex.api.ble

import com.lordedex.api.ble.receiver.BluetoothStateReceiver
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Observable

open class BluetoothObservable(private val receiver: BluetoothStateReceiver,
                               private val `catch`: (Error) -> Unit,
                               private val update: (Boolean) -> Unit
) : Observable {
  override fun dispose() {
    receiver.removeObservable(this)
  }

  /**
   * The boolean goes straight to the update lambda that was supplied at construction.
   */
  fun onStatusChange(success: Boolean) {
    update.invoke(success)
  }
}
