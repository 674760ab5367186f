/*
 * Stand-in for the Invers CloudBoxx Bluetooth SDK (com.lordedex.cloudboxxsdkandroid, not served), with the members the
 * Invers provider calls. The phone opens a Bluetooth session with the box (its number, the qnr) that a session issued by
 * the backend names: the box accepts it when its key is valid and the session key is that key's signature of the box
 * number, over Bluetooth only (none with the phone's adapter off). It then locks or unlocks the car on command and
 * answers with its car information, on the main thread after the box's latency. The box is the stand-in device
 * app.standin.StandInVehicles (a device: it answers in the vehicle's place).
 */
package com.lordedex.cloudboxxsdkandroid

import android.content.Context
import android.os.Handler
import app.standin.StandInVehicles
import com.lordedex.cloudboxxsdkandroid.data.cbstate.CarInformation
import com.lordedex.cloudboxxsdkandroid.data.cbstate.CentralLockState
import kotlin.concurrent.thread

class CloudBoxxException(message: String) : Exception(message)

class CloudBoxx(context: Context) {
    private val main = Handler(context.mainLooper)

    @Volatile
    private var box: StandInVehicles.Unit? = null
    private var token = ""

    /** Told when the Bluetooth link to a box opens (true) or closes (false). */
    var connectionListener: ((Boolean) -> kotlin.Unit)? = null

    val isConnected: Boolean get() = box != null

    fun connect(qnr: String, token: String, sessionKey: String, callback: (Throwable?) -> kotlin.Unit) = answer {
        val signed = StandInVehicles.sign(qnr.toByteArray(), token).joinToString("") { "%02x".format(it) }
        box = StandInVehicles.forKey(token)?.takeIf { sessionKey == signed && StandInVehicles.inReach() }
        this.token = token
        if (box != null) connectionListener?.invoke(true)
        callback(if (box != null) null else CloudBoxxException("No CloudBoxx $qnr in range accepts this session."))
    }

    fun disconnect() {
        if (box == null) return
        box = null
        connectionListener?.invoke(false)
    }

    fun unlock(callback: (Result<CarInformation>) -> kotlin.Unit) = command(locked = false, callback)

    fun lock(callback: (Result<CarInformation>) -> kotlin.Unit) = command(locked = true, callback)

    private fun command(locked: Boolean, callback: (Result<CarInformation>) -> kotlin.Unit) = answer {
        val box = box?.takeIf { StandInVehicles.inReach() && StandInVehicles.forKey(token) === it }
            ?: return@answer callback(Result.failure(CloudBoxxException("No session with a CloudBoxx.")))
        box.command(locked)
        callback(Result.success(CarInformation(if (box.locked) CentralLockState.LOCKED else CentralLockState.UNLOCKED)))
    }

    /** The box answers over the air after a short while; the SDK reports it on the main thread. */
    private fun answer(block: () -> kotlin.Unit) {
        thread {
            Thread.sleep(LATENCY_MILLIS)
            main.post(block)
        }
    }

    private companion object {
        const val LATENCY_MILLIS = 100L
    }
}
