/*
 * Drives an Invers CloudBoxx for a rental. syncWithServer and connectToVehicle only store the API
 * service, endpoint and tokens. unlockVehicle trades the Bluetooth rental event id for a Session
 * at the backend, then connects the box over Bluetooth with that session's qnr, token and key. The
 * commands that call cloudBoxx.unlock and cloudBoxx.lock connect first if needed, post the box's
 * CarInformation as telematics, and report the outcome through ActionResult to analytics and the
 * caller. syncWithServer must run before any backend call, since apiService is lateinit.
 */
package invers

import action.ActionResult
import action.handle
import analytics.BluetoothEvent
import android.content.Context
import app.prefs.PreferenceStore
import cloudboxx.CloudBoxxErrorCode
import com.lordedex.cloudboxxsdkandroid.CloudBoxx
import com.lordedex.cloudboxxsdkandroid.data.cbstate.CarInformation
import com.lordedex.hardwaresdk.inverscloudboxx.data.Session
import com.lordedex.hardwaresdk.inverscloudboxx.networking.InversAPIService
import com.lordedex.hardwaresdk.inverscloudboxx.networking.model.InversBLETelematics
import com.lordedex.hardwaresdk.inverscloudboxx.networking.model.InversEvent
import errors.BluetoothError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mensa.hardware.api.EventSender
import mensa.hardware.api.RecordStore
import mensa.hardware.api.VehicleClient
import retrofit2.Retrofit
import timber.log.Timber
import util.SingletonHolder

/**
 * The Invers CloudBoxx provider: the reservation's key is traded at the backend for the Bluetooth session of the car's
 * CloudBoxx, which opens the box; each lock and unlock is then reported to the backend as the box's telematics.
 */
class InversProvider private constructor(
    private val context: Context,
    private val analytics: EventSender
) : VehicleClient {

    /**
     * Holds the tokens, the base endpoint and the current Bluetooth rental event id, which the
     * header builders, unlockVehicle and failed read back.
     */
    private val sessionStore: PreferenceStore = PreferenceStore(context)
    /**
     * The CloudBoxx is built only on first use, for example by isBleConnected or a command.
     */
    private val cloudBoxx: CloudBoxx by lazy { CloudBoxx(context) }
    private lateinit var apiService: InversAPIService
    /**
     * Backend calls run on this IO scope, and their results are switched back to Dispatchers.Main
     * before callbacks run.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Set by a successful getSession and cleared by endSession. A non-null session together with a
     * matching stored event id lets unlockVehicle finish at once.
     */
    private var session: Session? = null
    /**
     * Filled by storeKey and emptied by release. It is used only to tag analytics events and
     * failures.
     */
    private var rentalId: String = ""

    /**
     * One provider exists per process, made by the first create(context, analytics) call; the
     * arguments of later calls are ignored.
     */
    companion object FACTORY : SingletonHolder<InversProvider, Context, EventSender>(::InversProvider)

    /**
     * Both headers are "JWT " plus a stored token. The auth token comes from connectToVehicle, and
     * the session token is the environment token from syncWithServer.
     */
    private fun buildJwtAuthHeader(): String = "JWT ${sessionStore.getAuthToken()}"

    private fun buildJwtSessionHeader(): String = "JWT ${sessionStore.getEnvironmentToken()}"

    /**
     * Nothing is sent to the server here; the endpoint and environment token are stored for later
     * calls.
     */
    override fun syncWithServer(retrofit: Retrofit, baseEndpoint: String, environmentToken: String, onError: ((BluetoothError) -> Unit)?, onComplete: (() -> Unit)?) {
        apiService = retrofit.create(InversAPIService::class.java)
        sessionStore.apply { setBaseEndpoint(baseEndpoint); setEnvironmentToken(environmentToken) }
        onComplete?.invoke()
    }

    /**
     * Only stores the auth token for the headers; the Bluetooth connection is made later, by
     * unlockVehicle or whenConnected.
     */
    override fun connectToVehicle(authToken: String, identifier: String?, `catch`: (BluetoothError) -> Unit, complete: () -> Unit) {
        sessionStore.setAuthToken(authToken)
        complete()
    }

    override fun disconnectFromVehicle(`catch`: (BluetoothError) -> Unit, complete: () -> Unit) {
        endSession()
        complete()
    }

    override fun close() {
        sessionStore.clearAuthToken()
    }

    override fun storeKey(vehicleId: Long, sessionIdentifier: String, vehicleIdentifier: String) {
        rentalId = sessionIdentifier
    }

    /**
     * Clearing the stored event id makes the next unlockVehicle fetch a new session, even for the
     * same id.
     */
    override fun release() {
        rentalId = ""
        sessionStore.clearBluetoothRentalEventId()
    }

    /** The rental's key: fetches the box's session for it and opens the box. */
    override fun unlockVehicle(vehicleId: Long, bluetoothEventId: String, `catch`: (BluetoothError) -> Unit, complete: () -> Unit) {
        // A second call with the same event id while a session exists completes without contacting
        // the backend. A different id falls through.
        if (session != null && sessionStore.getBluetoothRentalEventId() == bluetoothEventId) return complete()
        // The old box connection is dropped before the new id is stored, so a failed fetch below
        // leaves no session behind.
        endSession()
        sessionStore.setBluetoothRentalEventId(bluetoothEventId)
        scope.launch {
            val result = runCatching {
                // If syncWithServer never ran, the lateinit access throws here; runCatching
                // catches it and it ends in failed.
                apiService.getSession(sessionStore.getBaseEndpoint(), buildJwtSessionHeader(), buildJwtAuthHeader(), bluetoothEventId)
            }
            // The session is assigned and callbacks run on the main thread.
            withContext(Dispatchers.Main) {
                result.onSuccess {
                    session = it
                    connect(`catch`, complete)
                }.onFailure {
                    failed(it, "Session not created", CloudBoxxErrorCode.INVERS_CLOUDBOXX_CONNECTED_TO_CAR_ERROR, vehicleId, `catch`)
                }
            }
        }
    }

    /** Unlocks the car. */
    override fun lockVehicle(vehicleId: Long, `catch`: (BluetoothError) -> Unit, complete: () -> Unit) {
        whenConnected(`catch`) {
            cloudBoxx.unlock { result ->
                report(result, "UNLOCK", CloudBoxxErrorCode.INVERS_CLOUDBOXX_UNLOCK_CAR_ERROR, vehicleId,
                    BluetoothEvent.Unlock(vehicleId, sessionStore.getBluetoothRentalEventId(), rentalId), `catch`, complete)
            }
        }
    }

    /** Locks the car. */
    override fun toggleTrunk(vehicleId: Long, `catch`: (BluetoothError) -> Unit, complete: () -> Unit, checkout: Boolean) {
        whenConnected(`catch`) {
            cloudBoxx.lock { result ->
                report(result, "LOCK", CloudBoxxErrorCode.INVERS_CLOUDBOXX_LOCK_CAR_ERROR, vehicleId,
                    BluetoothEvent.Lock(vehicleId, sessionStore.getBluetoothRentalEventId(), rentalId), `catch`, complete)
            }
        }
    }

    /** The rental is over: the box's session ends. */
    override fun requestKey(bluetoothEventId: String, `catch`: (BluetoothError) -> Unit, complete: () -> Unit) {
        endSession()
        complete()
    }

    override fun readVersion(`catch`: (BluetoothError) -> Unit, complete: () -> Unit) {
        complete()
    }

    override fun fetchVehicleInfo(`catch`: (BluetoothError) -> Unit, complete: () -> Unit) {
        complete()
    }

    override fun isBleConnected(): Boolean = cloudBoxx.isConnected

    override fun observeBleConnection(bleConnectionChanged: (Boolean) -> Unit) {
        cloudBoxx.connectionListener = bleConnectionChanged
    }

    override fun setSecureMode(connected: Boolean) {
        Timber.d("onNetworkStatusChange. Connected: $connected")
    }

    override fun setAutoConnect(connected: Boolean) {
        Timber.d("onBLEStatusChange called")
    }

    override fun getRequestHeaders(): Map<String, String>? = null

    override fun setListener(cacheManager: RecordStore) {}

    private fun endSession() {
        cloudBoxx.disconnect()
        session = null
    }

    private fun connect(`catch`: (BluetoothError) -> Unit, complete: () -> Unit) {
        // Without a session, the call fails with "No session" and Bluetooth is not touched.
        val session = session ?: return failed(null, "No session", CloudBoxxErrorCode.INVERS_CLOUDBOXX_CONNECTED_TO_CAR_ERROR, null, `catch`)
        cloudBoxx.connect(session.qnr, session.token, session.sessionKey) { error ->
            if (error == null) {
                // complete is not called here; it is handed inside ActionResult.Logged to handle
                // with analytics.
                ActionResult.Logged("Connected to ${session.qnr}", null, complete).handle(analytics)
            } else {
                failed(error, "Not connected to ${session.qnr}", CloudBoxxErrorCode.INVERS_CLOUDBOXX_CONNECTED_TO_CAR_ERROR, null, `catch`)
            }
        }
    }

    private fun whenConnected(`catch`: (BluetoothError) -> Unit, command: () -> Unit) {
        // When the box is not connected, the command becomes connect's completion, so it runs only
        // after a successful connect. On a connect failure, catch is called and the command is
        // dropped.
        if (cloudBoxx.isConnected) command() else connect(`catch`, command)
    }

    /** Hands the box's answer on to the backend as telematics, then to the caller. */
    private fun report(
        result: Result<CarInformation>,
        reason: String,
        errorCode: CloudBoxxErrorCode,
        vehicleId: Long,
        event: BluetoothEvent,
        `catch`: (BluetoothError) -> Unit,
        complete: () -> Unit
    ) {
        // A failed box result stops here through failed, and no telematics are sent.
        val carInformation = result.getOrElse { return failed(it, "$reason failed", errorCode, vehicleId, `catch`) }
        // qnr is null if the session was ended in the meantime. The event list holds just the
        // reason, for example "UNLOCK".
        val telematics = InversBLETelematics(session?.qnr, System.currentTimeMillis(), InversEvent(listOf(reason)), carInformation)
        scope.launch {
            // A telematics failure is only logged; the caller still gets the Logged result below,
            // because the box itself answered.
            runCatching {
                apiService.sendBLETelematics(sessionStore.getBaseEndpoint(), buildJwtSessionHeader(), buildJwtAuthHeader(), telematics)
            }.onFailure { Timber.e(it, "Telematics not sent") }
            withContext(Dispatchers.Main) {
                ActionResult.Logged(reason, event, complete).handle(analytics)
            }
        }
    }

    private fun failed(throwable: Throwable?, message: String, errorCode: CloudBoxxErrorCode, vehicleId: Long?, `catch`: (BluetoothError) -> Unit) {
        // Every failure carries the stored event id and rentalId, so the analytics handler can tie
        // it to the rental.
        ActionResult.Failed(throwable, message, errorCode, sessionStore.getBluetoothRentalEventId(), rentalId, vehicleId, `catch`).handle(analytics)
    }
}
