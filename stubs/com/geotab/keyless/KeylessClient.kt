/*
 * Stand-in for Geotab's Keyless SDK (com.geotab.keyless, not served), with the members the Geotab provider calls. The
 * client opens a Bluetooth link (none with the phone's adapter off) to the unit that a keyless token (the reservation's
 * key) was issued for and runs keyless operations on it, answering its delegate on the main thread after the unit's
 * latency. The unit is the stand-in device app.standin.StandInVehicles (a device: it answers in the vehicle's place).
 */
package com.geotab.keyless

import android.content.Context
import android.os.Handler
import app.standin.StandInVehicles
import com.geotab.keyless.statusdataerror.OperationErrorType
import com.geotab.keyless.statusdataerror.StatusDataError
import kotlin.concurrent.thread

enum class Operation { CHECK_IN, CHECK_OUT, LOCK, UNLOCK_ALL, IGNITION_ENABLE, IGNITION_INHIBIT }

/** A failure the SDK reports. */
open class Error(val message: String?) {
    override fun toString() = "${javaClass.simpleName}: $message"
}

/** What the client reports: its link to the unit and the outcome of each execute. */
interface KeylessClientDelegate {
    fun onConnected()
    fun onDisconnected(error: Error?)
    fun onOperationsCompleted(operations: Set<Operation>)
    fun onOperationsFailed(operations: Set<Operation>, error: Error)
}

class KeylessClient(context: Context) {
    private val main = Handler(context.mainLooper)
    private var delegate: KeylessClientDelegate? = null

    @Volatile
    private var unit: StandInVehicles.Unit? = null

    val isConnected: Boolean get() = unit != null

    fun setDelegate(delegate: KeylessClientDelegate) {
        this.delegate = delegate
    }

    fun connect(token: String) = answer {
        unit = StandInVehicles.forKey(token)?.takeIf { StandInVehicles.inReach() }
        if (unit != null) it.onConnected() else it.onDisconnected(Error("No unit in range accepts this keyless token."))
    }

    fun disconnect() {
        unit = null
    }

    fun execute(operations: Set<Operation>, token: String) = answer {
        val unit = unit?.takeIf { u -> StandInVehicles.inReach() && StandInVehicles.forKey(token) === u }
            ?: return@answer it.onOperationsFailed(operations, StatusDataError(emptyList(), "Not connected to the unit of this token."))
        when {
            Operation.UNLOCK_ALL in operations -> unit.command(locked = false)
            Operation.LOCK in operations -> unit.command(locked = true, checkOut = Operation.CHECK_OUT in operations)
            else -> null
        } ?: return@answer it.onOperationsFailed(operations,
            StatusDataError(listOf(StatusDataError.Value(OperationErrorType.UNSUPPORTED, "No door operation.", 1, null)), null))
        it.onOperationsCompleted(operations)
    }

    /** The unit answers over the air after a short while; the SDK reports it on the main thread. */
    private fun answer(block: (KeylessClientDelegate) -> kotlin.Unit) {
        thread {
            Thread.sleep(LATENCY_MILLIS)
            main.post { delegate?.let(block) }
        }
    }

    private companion object {
        const val LATENCY_MILLIS = 100L
    }
}
