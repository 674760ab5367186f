/*
 * Adapts VehicleClient calls to ContinentalCarKeyManager through a small connection state machine.
 * connectToVehicle reuses or requests a session token and opens a session, unlockVehicle enables a
 * key and then connects, and lock and trunk commands go through dispatchByState, which first
 * brings the state up to CONNECTED. PreferenceStore keeps tokens, the device id and the rental id
 * across calls, while sessionId and sessionTime live only in memory. Commands that arrive during
 * key selection or connection are queued, then replayed after later state changes. apiService is
 * lateinit and is only assigned in syncWithServer, which also initialises the key manager.
 */
package carkey

import android.content.Context
import connection.BluetoothEvent
import connection.BluetoothEventDispatcher
import util.SingletonHolder
import com.lordedex.hardwaresdk.continentalaccm.networking.ContinentalACCMApiService
import errors.BluetoothError
import app.prefs.PreferenceStore
import retrofit2.Retrofit
import timber.log.Timber
import mensa.hardware.api.EventSender
import mensa.hardware.api.RecordStore
import mensa.hardware.api.VehicleClient

/**
 * The constructor is private, so instances are obtained through FACTORY.
 */
class VehicleSessionManager private constructor(
    private val context: Context,
    private val analyticsHandler: EventSender
) : VehicleClient {

    private lateinit var apiService: ContinentalACCMApiService
    private var sessionStore: PreferenceStore = PreferenceStore(context)

    /**
     * An empty sessionId and a sessionTime of -1 mean no key is stored; release returns both to
     * these values.
     */
    private var sessionId: String = ""
    private var sessionTime = -1L

    /**
     * Set by markReadyToEnable and cleared by resetSession; disconnectFromVehicle only closes the
     * remote session while it is true.
     */
    private var sessionActive: Boolean = false
    private var state: ConnectionState = ConnectionState.EMPTY

    companion object FACTORY : SingletonHolder<VehicleSessionManager, Context, EventSender>(::VehicleSessionManager)

    /**
     * Only inState is compared, against the field state; the first argument is not read.
     */
    private fun isInState(currentState: ConnectionState, inState: ConnectionState): Boolean
        = state == inState

    /**
     * Holds error and completion callback pairs for commands received while the state was
     * SELECTING_KEY or CONNECTING; access is guarded by the list's own monitor.
     */
    private val pendingDispatches = mutableListOf<Pair<(BluetoothError) -> Unit, () -> Unit>>()

    /**
     * Copies and clears the queue under the lock and runs the copy outside it, so a replayed
     * command that queues itself again does not modify the list being iterated.
     */
    private fun runPendingDispatches() {
        if (state == ConnectionState.SELECTING_KEY || state == ConnectionState.CONNECTING) return
        val pending = synchronized(pendingDispatches) {
            pendingDispatches.toList().also { pendingDispatches.clear() }
        }
        pending.forEach { dispatchByState(it.first, it.second) }
    }

    /**
     * Every state change tries to flush the queue. For example, a lock arriving during CONNECTING
     * is queued, and when connect completes the state becomes CONNECTED, so the replayed
     * dispatchByState runs the lock at once. oldState is not read.
     */
    private fun changeState(oldState: ConnectionState, newState: ConnectionState) {
        state = newState
        runPendingDispatches()
    }

    private fun updateState(oldState: ConnectionState, newState: ConnectionState) {
        state = newState
        runPendingDispatches()
    }

    override fun isBleConnected(): Boolean = false

    override fun setAutoConnect(enable: Boolean) {}

    override fun close() {
        // Only the auth token is cleared; the session token, device id and rental id stay stored.
        sessionStore.clearAuthToken()
    }

    override fun syncWithServer(
        retrofit: Retrofit,
        baseEndpoint: String,
        environmentToken: String,
        errorCallback: ((BluetoothError) -> Unit)?,
        completion: (() -> Unit)?
    ) {
        Timber.d("initialize")

        this.apiService = retrofit.create(ContinentalACCMApiService::class.java)
        sessionStore.setBaseEndpoint(baseEndpoint)
        sessionStore.setEnvironmentToken(environmentToken)

        // Runs after the endpoint and environment token are stored, so init receives a store that
        // already holds them.
        ContinentalCarKeyManager.init(this.context, this.apiService, this.sessionStore, analyticsHandler)
        completion?.invoke()
    }

    /**
     * rentalIdentifier is kept as sessionTime; vehicleIdentifier is not stored.
     */
    override fun storeKey(rentalIdentifier: Long, sessionIdentifier: String, vehicleIdentifier: String) {
        sessionTime = rentalIdentifier
        sessionId = sessionIdentifier
    }

    override fun release() {
        sessionId = ""
        sessionTime = -1L
        sessionStore.clearRentalId()
        sessionStore.clearBluetoothAccessDeviceId()
    }

    override fun setListener(cacheManager: RecordStore) {}

    override fun unlockVehicle(rentedTime: Long, bluetoothEventId: String, `catch`: (BluetoothError) -> Unit, complete: () -> Unit) {
        Timber.d("Enable vehicle")
        // Can reset the state to READY_TO_ENABLE, so a changed event id gets enabled even when a
        // key was selected before.
        checkBluetoothEventChanged(bluetoothEventId)
        sessionTime = rentedTime
        sessionStore.setBluetoothAccessDeviceId(bluetoothEventId)
        // The class-level lock covers only the state check and the start of enableKey; its
        // callbacks run later, outside the lock.
        synchronized(VehicleSessionManager::class) {
            if (isInState(state, ConnectionState.READY_TO_ENABLE)) {
                // Switching to SELECTING_KEY before enableKey makes commands issued during
                // enabling wait in the queue.
                updateState(state, ConnectionState.SELECTING_KEY)
                // On failure the state returns to READY_TO_ENABLE so a later call can retry. On
                // success the rental id is saved, BLE events are observed, and the device is
                // connected, and the caller's callbacks are passed on to connectDevice.
                ContinentalCarKeyManager.enableKey(
                    bluetoothEventId,
                    sessionId,
                    `catch` = { error: BluetoothError ->
                        Timber.d("Got error %s", error.exception)
                        changeState(state, ConnectionState.READY_TO_ENABLE)
                        `catch`(error)
                    },
                    complete = {
                        sessionStore.setRentalId(sessionId)
                        registerEventListener(bluetoothEventId, rentedTime)
                        connectDevice(`catch`, complete)
                    })
            } else {
                Timber.d("Not enabling. Device state = $state")
                // A device that is already CONNECTED counts as success; any other state fails with
                // "Device not ready".
                if (state == ConnectionState.CONNECTED) complete()
                else `catch`(BluetoothError(Exception("Device not ready")))
            }
        }
    }

    /**
     * Runs only once dispatchByState has reached CONNECTED and passes isSessionOpen = true;
     * toggleTrunk makes the same call with false.
     */
    override fun lockVehicle(rentalTime: Long, `catch`: (BluetoothError) -> Unit, complete: () -> Unit) {
        dispatchByState(
            `catch`,
            {
                ContinentalCarKeyManager.unlockWithCheck(
                    sessionStore.getBluetoothAccessDeviceId(),
                    sessionId,
                    rentalTime,
                    `catch`,
                    complete,
                    isSessionOpen = true
                )
            })
    }

    override fun observeBleConnection(bleConnectionChanged: (Boolean) -> Unit) {}

    override fun toggleTrunk(milliandTime: Long, `catch`: (BluetoothError) -> Unit, complete: () -> Unit, enabled: Boolean) {
        dispatchByState(
            `catch`,
            {
                ContinentalCarKeyManager.unlockWithCheck(
                    sessionStore.getBluetoothAccessDeviceId(),
                    sessionId,
                    milliandTime,
                    `catch`,
                    complete,
                    isSessionOpen = false
                )
            })
    }

    override fun getRequestHeaders(): Map<String, String>? = null

    override fun connectToVehicle(
        authToken: String,
        vehicleId: String?,
        `catch`: (BluetoothError) -> Unit,
        complete: () -> Unit
    ) {
        // The auth token is stored before any session work, so the key manager can read it from
        // the shared store.
        sessionStore.setAuthToken(authToken)
        Timber.d("Calling authenticate")

        val token = sessionStore.getSessionToken()
        // An empty stored token leads to a fresh token request; otherwise the stored token is used
        // to open the session directly.
        if (token.isEmpty()) {
            requestSessionToken(`catch`) {
                onSessionCreated()
                complete()
            }
        } else {
            connectWithToken(token, `catch`) {
                onSessionCreated()
                complete()
            }
        }
    }

    override fun disconnectFromVehicle(`catch`: (BluetoothError) -> Unit, complete: () -> Unit) {
        // The remote session is closed only when one was opened and an auth token exists.
        // resetSession then runs immediately, without waiting for closeSessionAsync to finish.
        if (sessionActive && sessionStore.getAuthToken().isNotEmpty()) {
            ContinentalCarKeyManager.closeSessionAsync(`catch`, complete)
        } else {
            complete()
        }
        resetSession()
    }

    override fun setSecureMode(isSecureMode: Boolean) {}

    override fun requestKey(bluetoothEventId: String, `catch`: (BluetoothError) -> Unit, complete: () -> Unit) {
        // Disconnects only when CONNECTED, with no-op callbacks. The state afterwards depends on
        // whether a session token is still stored, and complete always runs.
        ContinentalCarKeyManager.stopObservingBle()
        if(state == ConnectionState.CONNECTED) {
            ContinentalCarKeyManager.disconnect(bluetoothEventId, sessionId, {}, {})
        } else {
            Timber.d("Either session is not started or device is disconnected")
        }

        if (sessionStore.getSessionToken().isNotEmpty()) {
            changeState(state, ConnectionState.READY_TO_ENABLE)
        } else {
            changeState(state, ConnectionState.EMPTY)
        }
        complete()
    }

    /**
     * When a device id is stored from an earlier unlock, it is re-enabled with no-op callbacks, so
     * failures there do not reach the caller.
     */
    private fun onSessionCreated() {
        markReadyToEnable()
        if (sessionStore.getBluetoothAccessDeviceId().isNotEmpty()) {
            Timber.d("Calling enable from onSessionCreated")
            unlockVehicle(sessionTime, sessionStore.getBluetoothAccessDeviceId(), {}, {})
        }
    }

    /**
     * Sets CONNECTING before connecting, so commands queue until the result is known; failure
     * leads to DISCONNECTED, which dispatchByState answers by reconnecting.
     */
    private fun connectDevice(errorCallback: (BluetoothError) -> Unit, completion: () -> Unit) {
        updateState(state, ConnectionState.CONNECTING)
        ContinentalCarKeyManager.connect(
            sessionStore.getBluetoothAccessDeviceId(),
            sessionId,
            `catch` = { error: BluetoothError ->
                updateState(state, ConnectionState.DISCONNECTED)
                errorCallback(error)
            },
            complete = {
                updateState(state, ConnectionState.CONNECTED)
                completion.invoke()
            })
    }

    /**
     * dispatchByState has no branch for CREATING_SESSION, so that state ends in its else branch
     * with "Device not ready".
     */
    enum class ConnectionState {
        EMPTY,
        CREATING_SESSION,
        READY_TO_ENABLE,
        SELECTING_KEY,
        CONNECTING,
        CONNECTED,
        DISCONNECTED
    }

    /**
     * changeState flushes the queue before sessionActive is cleared.
     */
    private fun resetSession() {
        sessionStore.clearSessionToken()
        changeState(state, ConnectionState.EMPTY)
        sessionActive = false
    }

    private fun markReadyToEnable() {
        sessionActive = true
        updateState(state, ConnectionState.READY_TO_ENABLE)
    }

    private fun connectWithToken(
        token: String,
        errorCallback: ((BluetoothError) -> Unit)?,
        completion: (() -> Unit)?
    ) {
        ContinentalCarKeyManager.openSession(
            token,
            `catch` = { error: BluetoothError -> errorCallback?.invoke(error) },
            complete = {
                markReadyToEnable()
                completion?.invoke()
            }
        )
    }

    /**
     * Clears the old token and state first. The new token is persisted before the session is
     * opened, so a later connectToVehicle can reuse it.
     */
    private fun requestSessionToken(errorCallback: ((BluetoothError) -> Unit)?, completion: (() -> Unit)?) {
        resetSession()
        Timber.d("Creating session")
        ContinentalCarKeyManager.requestSessionToken(
            { error: BluetoothError -> errorCallback?.invoke(error) },
            { token: String ->
                sessionStore.setSessionToken(token)
                connectWithToken(token, errorCallback, completion)
            }
        )
    }

    private fun checkBluetoothEventChanged(bluetoothEventId: String) {
        val oldEventId = sessionStore.getBluetoothRentalEventId()
        // Example: the current sessionId equals the stored rental id, the stored event id is "A"
        // and the new one is "B", so the state becomes READY_TO_ENABLE. An empty stored event id
        // never triggers this.
        if (sessionId == sessionStore.getRentalId()
            && oldEventId.isNotEmpty()
            && bluetoothEventId != oldEventId) {
            Timber.d("Bluetooth event id changed to: %s", bluetoothEventId)
            updateState(state, ConnectionState.READY_TO_ENABLE)
        }
    }

    private fun registerEventListener(bluetoothEventId: String, milliandTime: Long) {
        // Marks the state DISCONNECTED on a disconnect event, so the next command reconnects, and
        // forwards every event with the current sessionId.
        ContinentalCarKeyManager.observeBleState {
            if (it is BluetoothEvent.DisconnectedEvent) {
                updateState(state, ConnectionState.DISCONNECTED)
            }
            BluetoothEventDispatcher.dispatch(it, analyticsHandler, bluetoothEventId, sessionId, milliandTime)
        }
    }

    /**
     * Advances toward CONNECTED and then runs completion. EMPTY requests a token and then
     * dispatches again; after the session opens the state is READY_TO_ENABLE, so unlockVehicle
     * enables the key, connects, and finally calls completion.
     */
    private fun dispatchByState(errorCallback: (BluetoothError) -> Unit, completion: () -> Unit) {
        Timber.d("Device state = $state")
        when (state) {
            ConnectionState.CONNECTED -> completion()
            ConnectionState.DISCONNECTED -> connectDevice(errorCallback, completion)
            ConnectionState.EMPTY -> requestSessionToken(errorCallback) { dispatchByState(errorCallback, completion) }
            ConnectionState.SELECTING_KEY, ConnectionState.CONNECTING -> {
                // Queue until the pending key selection or connection has finished, then dispatch again
                synchronized(pendingDispatches) { pendingDispatches.add(errorCallback to completion) }
                // Returns at once while still busy. It also covers a state change between the when
                // check and the enqueue, which would otherwise leave the command stranded.
                runPendingDispatches()
            }
            ConnectionState.READY_TO_ENABLE -> unlockVehicle(
                sessionTime,
                sessionStore.getBluetoothAccessDeviceId(),
                errorCallback,
                completion
            )
            else -> {
                Timber.d("Unhandled device state $state")
                errorCallback(BluetoothError(Exception("Device not ready")))
            }
        }
    }

    /**
     * Completes immediately without contacting the device; fetchVehicleInfo below does the same.
     */
    override fun readVersion(`catch`: (BluetoothError) -> Unit, complete: () -> Unit) {
        complete()
    }

    override fun fetchVehicleInfo(`catch`: (BluetoothError) -> Unit, complete: () -> Unit) {
        complete()
    }
}
