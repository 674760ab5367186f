/*
 * Stand-in for Continental's KAAS car-key SDK (com.continental.kaas, not served), with the members the Continental
 * provider calls. The phone opens a session with a token from Continental's cloud (handed out through the app's
 * backend), gets the virtual keys the cloud issued to it, selects one and sends commands over Bluetooth to the unit of
 * that key's vehicle, the stand-in device app.standin.StandInVehicles. The cloud's side is [cloud], set by the backend
 * stand-in: the keys a session token holds.
 */
package com.continental.kaas.library

import android.app.Application
import app.standin.StandInVehicles
import com.continental.kaas.library.external.BleConnectionState
import com.continental.kaas.library.external.Command
import com.continental.kaas.library.external.CommandResult
import com.continental.kaas.library.external.ConnectionResult
import com.continental.kaas.library.external.OpenSessionResult
import com.continental.kaas.library.external.SelectVirtualKeyRequest
import com.continental.kaas.library.external.SessionRequest
import com.continental.kaas.library.external.SessionResponse
import com.continental.kaas.library.external.VirtualKey
import com.continental.kaas.logging.DebugTree
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import java.util.UUID

class KAAS private constructor() {
    class Config(val application: Application) {
        fun allowDebugMode() = this
        fun setLogger(logger: DebugTree) = this
    }

    /** An SDK call; its result comes as an RxJava stream. */
    class Task<T>(private val single: Single<T>) {
        fun reactivex(): Single<T> = single
    }

    class Stream<T>(private val observable: Observable<T>) {
        fun reactivex(): Observable<T> = observable
    }

    private var config: Config? = null
    private var requestToken: String? = null
    private var sessionToken: String? = null
    private var selected: VirtualKey? = null
    private val state = BehaviorSubject.createDefault(BleConnectionState.DISCONNECTED)

    fun init(config: Config) {
        this.config = config
    }

    fun createSessionRequestToken() = task { SessionRequest(UUID.randomUUID().toString().also { requestToken = it }) }

    fun isSessionOpened(): Boolean = sessionToken != null

    fun openSession(response: SessionResponse) = task {
        val valid = requestToken != null && cloud(response.token) != null
        if (valid) sessionToken = response.token
        OpenSessionResult(valid)
    }

    fun closeSession() = task {
        sessionToken = null
        selected = null
        true
    }

    val virtualKeys: Task<List<VirtualKey?>>
        get() = task { sessionToken?.let(cloud).orEmpty().map { VirtualKey(it) } }

    val selectedVirtualKey: Task<VirtualKey>
        get() = task { selected?.takeIf { it.id in sessionToken?.let(cloud).orEmpty() } ?: error("No virtual key selected.") }

    fun selectVirtualKey(request: SelectVirtualKeyRequest) = task {
        VirtualKey(request.keyId).takeIf { it.id in sessionToken?.let(cloud).orEmpty() }?.also { selected = it }
            ?: error("The session holds no virtual key ${request.keyId}.")
    }

    fun connect() = task {
        state.onNext(BleConnectionState.CONNECTING)
        val connected = unit() != null
        state.onNext(if (connected) BleConnectionState.CONNECTED else BleConnectionState.DISCONNECTED)
        ConnectionResult(connected)
    }

    fun disconnect() = task {
        state.onNext(BleConnectionState.DISCONNECTED)
        true
    }

    fun isConnected() = task { state.value == BleConnectionState.CONNECTED }

    fun connectionStateChanged() = Stream(state.hide())

    fun sendCommand(command: Command) = task {
        val unit = unit()?.takeIf { state.value == BleConnectionState.CONNECTED }
            ?: return@task CommandResult(false, "not connected to the vehicle")
        when (command) {
            Command.UNLOCK_AND_DISABLE_IMMOBILIZER -> unit.command(locked = false)
            Command.LOCK -> unit.command(locked = true)
            Command.ENABLE_IMMOBILIZER -> Unit
        }
        CommandResult(true, null)
    }

    /** The unit of the selected key's vehicle, while the key is valid and the phone's Bluetooth is on. */
    private fun unit() = selected?.takeIf { StandInVehicles.inReach() }?.let { StandInVehicles.forKey(it.id) }

    /** Runs over the air, off the caller's thread, as the SDK does. */
    private fun <T : Any> task(block: () -> T) = Task(Single.fromCallable { synchronized(this) { block() } }
        .subscribeOn(io.reactivex.schedulers.Schedulers.io()))

    companion object {
        @JvmStatic
        val shared = KAAS()

        /** Continental's cloud: the virtual key ids that a session token holds, or null for a token it never issued. */
        @Volatile
        var cloud: (String) -> List<String>? = { null }
    }
}
