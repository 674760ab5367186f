/*
 * Passes the keyless client's callbacks on to the communication handler as connection and
 * operation state.
 */
package com.lordedex.hardwaresdk.geotab.impl

import app.keyless.KeylessResult
import com.geotab.keyless.Error
import com.geotab.keyless.KeylessClientDelegate
import com.geotab.keyless.Operation
import connection.BluetoothEvent

/** The keyless client's delegate: hands its link and operation reports on to the communication handler. */
internal class LogTag(private val handler: GeotabCommunicationHandler) : KeylessClientDelegate {
    override fun onConnected() {
        handler.updateConnectionState(BluetoothEvent.Connected)
    }

    /**
     * Only a disconnect that comes with an error raises linkFailures; a clean disconnect still
     * updates the state.
     */
    override fun onDisconnected(error: Error?) {
        if (error != null) handler.linkFailures++
        handler.updateConnectionState(BluetoothEvent.DisconnectedEvent)
    }

    /**
     * Reports PendingResult whichever operations finished.
     */
    override fun onOperationsCompleted(operations: Set<Operation>) {
        handler.updateOperationState(KeylessResult.PendingResult)
    }

    /**
     * The client's error travels inside the Failed result.
     */
    override fun onOperationsFailed(operations: Set<Operation>, error: Error) {
        handler.updateOperationState(KeylessResult.Failed(error))
    }
}
