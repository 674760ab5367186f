/*
 * Controls a vehicle over Bluetooth Low Energy through the vendor BLE SDK and exposes it as a
 * VehicleClient for Vendor.MENSA. syncWithServer must run first. It creates the Retrofit service
 * and the PrefsStore that the lateinit fields need, then binds the SDK and registers one observer.
 * That observer turns SDK notifications into bleConnected, connectionState and listener updates.
 * Lock and unlock requests are queued as PendingCommand entries before the BLE command is sent,
 * and the observer later settles the unfinished entries as success or failure. Key handling,
 * device registration and posting cached synthesis records run on a SupervisorJob-backed scope,
 * with caller callbacks switched to the main dispatcher.
 */
package mensa

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import analytics.BleFlags
import analytics.BluetoothEvent
import com.fortin.connectlinkble_sdk.ble.publicApi.BleCommand
import com.fortin.connectlinkble_sdk.ble.publicApi.BleSdkPublicApi
import com.fortin.connectlinkble_sdk.ble.publicApi.models.BLEResponseInfo
import com.fortin.connectlinkble_sdk.ble.publicApi.models.ErrorCode
import com.fortin.connectlinkble_sdk.ble.publicApi.models.ResponseError
import com.fortin.connectlinkble_sdk.ble.publicApi.models.VehicleStatusDelegate
import com.lordedex.hardwaresdk.core.enums.Vendor
import com.lordedex.hardwaresdk.mensa.networking.MensaApiService
import com.lordedex.hardwaresdk.mensa.networking.model.MensaSynthesis
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import mensa.hardware.api.EventSender
import mensa.hardware.api.RecordStore
import mensa.hardware.api.VehicleClient
import mensa.hardware.codes.RentalErrorCode
import exceptions.BleDisabledError
import errors.BluetoothError
import exceptions.ErrorCodeException
import util.SingletonHolder
import app.prefs.PreferenceStore
import app.prefs2.PrefsStore
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import timber.log.Timber
import java.util.Locale
import java.util.Observer
import java.util.concurrent.atomic.AtomicReference

/**
 * The constructor is internal, so instances come from the companion SingletonHolder, which
 * supplies a Context and an EventSender. coroutineContext defaults to Dispatchers.Default and is
 * combined with a private SupervisorJob, so one failing child coroutine does not cancel the
 * others.
 */
class MensaHardwareProvider internal constructor(
        private val context: Context,
        internal val eventListener: EventSender,
        coroutineContext: CoroutineContext = Dispatchers.Default

) : VehicleClient {
    /**
     * Assigned only in syncWithServer. registerDevice and disconnectFromVehicle read it, so
     * calling them earlier throws UninitializedPropertyAccessException. registerDevice turns that
     * exception into onError.
     */
    internal lateinit var prefs: PrefsStore
    /**
     * Holds the result of the SDK setup call in bindBluetoothService. While it is false, every
     * syncWithServer call runs setup again.
     */
    private var isBound: Boolean = false
    /**
     * Start time of the current Bluetooth event. storeKey sets it and release resets it to 0. It
     * is only passed to the ConnectingToCar event.
     */
    private var lastEventTime: Long = 0L
    /**
     * Created from the Retrofit instance in syncWithServer. registerDevice and sendMensaSynthesis
     * use it.
     */
    internal lateinit var mensaApiService: MensaApiService
    internal var preferenceStore = PreferenceStore(context)
    internal var mensaBleSdk: BleSdkPublicApi = BleSdkPublicApi()
    /**
     * Set through setListener. While it is null, sendMensaSynthesis takes its retry branch.
     */
    internal var cacheManager: RecordStore? = null
    /**
     * Set to true after a BLEResponseInfo or an antenna connect. Set to false after a
     * ResponseError, an antenna disconnect, a failed connectVehicle or the requestKey disconnect.
     */
    private var bleConnected: Boolean = false
    /**
     * Only one listener is kept, so a later observeBleConnection call replaces the earlier one. It
     * receives the same value each time this class changes bleConnected.
     */
    internal var bleConnectionListener: ((Boolean) -> Unit)? = null
    /**
     * Set to true after the clear-keys step of requestKey or fetchVehicleInfo when BleFlags is
     * enabled. While it is true, those two methods return at once and setAutoConnect does nothing.
     * unlockVehicle resets it. It is volatile because coroutines on the scope write it while
     * caller threads read it.
     */
    @Volatile
    internal var disabled = false
    /**
     * Set to true on every ResponseError that carries an error code, and kept true only for
     * BLE_HANDSHAKE_FAILED. reconnectToVehicle checks it after its delay, so a later error with
     * another code inside those 5000 ms cancels the pending reconnect.
     */
    internal var isReconnecting = false
    /**
     * The key identifier of the current rental. unlockVehicle compares incoming ids against it and
     * skips setting the same key twice. It is reset to empty when setting the key fails and in
     * disconnectFromVehicle.
     */
    internal var bluetoothEventId: String = ""
    /**
     * Set by storeKey. Cleared by release, syncWithServer and disconnectFromVehicle.
     * setAutoConnect only connects while it is non-empty.
     */
    internal var sessionIdentifier: String = ""

    /**
     * Holds lock and unlock commands waiting for the next SDK notification. Each entry is appended
     * before its BLE command is sent, so an entry exists before any response to it can arrive.
     */
    private val pendingCommands = mutableListOf<PendingCommand>()
    private val job = SupervisorJob()
    private val coroutineScope = CoroutineScope(job + coroutineContext)
    /**
     * Held while cached synthesis records are posted and cleared, so two overlapping
     * sendMensaSynthesis runs do not post the same records.
     */
    internal val commandMutex = Mutex()

    /**
     * Starts as FailedState. Main-thread code writes value, and other threads use postValue. The
     * observer posts DisconnectedState once the vehicle responds, and lockImpl and unlockImpl
     * treat DisconnectedState as the live-link case. ConnectedState is set just before a
     * connectVehicle attempt.
     */
    internal var connectionState = MutableLiveData<ConnectionState>().apply {
        value = ConnectionState.FailedState
    }

    /**
     * Keeps bleObserver from being added to the SDK more than once when binding is repeated.
     */
    private var observerRegistered: Boolean = false
    /**
     * Built once at construction, so the SDK registration and every later reference use the same
     * Observer instance.
     */
    private val bleObserver = createBleObserver()

    override fun isBleConnected(): Boolean {
        return bleConnected
    }

    /**
     * Runs callback once the vehicle connects. When not connected, it sets ConnectedState first
     * and calls connectVehicle only after the observer is attached, so the state changes caused by
     * the attempt reach the observer. The two AtomicReferences are shared by ConnectionObserver
     * and the AwaitVehicleConnection coroutine. Both the value assignment and observeForever have
     * to run on the main thread.
     */
    internal fun <T> LiveData<T>.awaitChange(isConnected: Boolean, callback: () -> Unit) {
        if (!isConnected) {
            connectionState.value = ConnectionState.ConnectedState
        }
        val oldValue = AtomicReference<Boolean?>()
        val newValue = AtomicReference<Boolean?>()
        val observer = ConnectionObserver(
            oldValue,
            newValue,
            callback,
            this
        )
        this.observeForever(observer)
        if (!isConnected) {
            connectVehicle()
        }
        coroutineScope.launch(
            block = AwaitVehicleConnection(
                newValue,
                callback,
                this@awaitChange,
                observer,
                this@MensaHardwareProvider
            )
        )
    }

    /**
     * Synchronized so that concurrent syncWithServer calls cannot set up the SDK at the same time.
     * onComplete runs whether setup returned true or false. Only a thrown exception reaches
     * onError.
     */
    @Synchronized
    private fun bindBluetoothService(
            context: Context,
            onError: (BluetoothError) -> Unit,
            onComplete: () -> Unit
    ) {
        try {
            if (!isBound) {
                Timber.d("bindBluetoothService binding")
                mensaBleSdk.setContext(context)
                isBound = mensaBleSdk.setup(false, 15000L)
                if (!observerRegistered) {
                    mensaBleSdk.addObserver(bleObserver)
                    observerRegistered = true
                }

                onComplete()
            } else {
                Timber.d("bindBluetoothService bound")
                onComplete()
            }
        } catch (e: Exception) {
            onError(BluetoothError(e))
        }
    }

    /**
     * Logs every door, engine, lock and GSM flag of a status response at debug level.
     */
    private fun logBleResponseInfo(info: BLEResponseInfo) {
        Timber.d(
            """BLEResponseInfo received:
                > isAccessGranted -> ${info.isAccessGranted}
                > isEngineON -> ${info.isEngineON}
                > isEvoConnectGsmConnected -> ${info.isEvoConnectGsmConnected}
                > isFrontDriverDoorOpen -> ${info.isFrontDriverDoorOpen}
                > isLockedAndArmed -> ${info.isLockedAndArmed}
                > isFrontPassengerDoorOpen -> ${info.isFrontPassengerDoorOpen}
                > isGasDoorOpen -> ${info.isGasDoorOpen}
                > isRearDriverDoorOpen -> ${info.isRearDriverDoorOpen}
                > isRearPassengerDoorOpen -> ${info.isRearPassengerDoorOpen}
                > isTrunkOpen -> ${info.isTrunkOpen}""".trimIndent()
        )
    }

    /**
     * Removes only the entries whose isCompleted is true after the observer's callbacks have run.
     */
    private fun removeCompletedCommands() {
        pendingCommands.removeAll { it.isCompleted }
    }

    /**
     * Sends a connect through a new BleCommand and tracks ConnectingToCar. The outcome arrives
     * later through bleObserver. If the command throws, the error is tracked and the link is
     * reported down, both through the listener and as ConnectingState.
     */
    internal fun connectVehicle() {
        try {
            Timber.d("Connecting to vehicle command")
            BleCommand().connect()

            BluetoothEvent.ConnectingToCar(
                lastEventTime,
                bluetoothEventId,
                sessionIdentifier
            )
                .track(eventListener)

        } catch (e: Exception) {
            Timber.e(e, "CONNECTION_ERROR: $e")
            BluetoothEvent.ConnectedToCarError(
                bluetoothEventId,
                sessionIdentifier,
                BluetoothError(e)
            )
                .track(eventListener)
            this.bleConnected = false
            bleConnectionListener?.invoke(false)
            connectionState.postValue(ConnectionState.ConnectingState)
        }
    }

    /**
     * Handles every SDK notification. A ResponseError fails the unfinished pending commands and
     * reports the link down with FailedState. A BLEResponseInfo completes them, reports the link
     * up with DisconnectedState and starts a status synthesis. A VehicleStatusDelegate only
     * changes the link flag on an antenna connect or disconnect. Anything else, including null, is
     * only logged.
     */
    private fun createBleObserver() = Observer { _, response ->

        if (response != null) {

            when (response) {

                is ResponseError -> {
                    Timber.d("BLE_ERROR_MENSA_OBSERVER: ${response.errorCode}")
                    response.errorCode?.let {
                        val error = errorCodeToBluetoothError(it)
                        // Set to true first, then cleared again for any code other than
                        // BLE_HANDSHAKE_FAILED.
                        isReconnecting = true

                        when (response.errorCode) {
                            ErrorCode.BLE_HANDSHAKE_FAILED -> {

                                reconnectToVehicle()
                            }
                            else -> {
                                isReconnecting = false
                            }
                        }
                        try {
                            // filterNot works on a copy, so the callbacks iterate a snapshot
                            // rather than the live list. Exceptions from the callbacks are
                            // printed, so the link-down updates below still run.
                            pendingCommands.filterNot { it.isCompleted }.forEach { pending ->
                                pending.onFailure(error)
                            }
                            removeCompletedCommands()
                            response.bleResponseInfo?.let { info ->
                                logBleResponseInfo(info)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    // This runs even when errorCode is null, so every ResponseError marks the link
                    // down.
                    this.bleConnected = false
                    bleConnectionListener?.invoke(false)
                    connectionState.postValue(ConnectionState.FailedState)

                }

                is BLEResponseInfo -> {
                    Timber.d("BLEResponseInfo: $response")

                    logBleResponseInfo(response)

                    try {
                        pendingCommands.filterNot { it.isCompleted }.forEach { pending ->
                            pending.onSuccess()
                        }
                        removeCompletedCommands()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Set after the pending commands have completed, so their onSuccess callbacks
                    // still see the previous link state.
                    this.bleConnected = true
                    bleConnectionListener?.invoke(true)

                    connectionState.postValue(ConnectionState.DisconnectedState)

                    // Each status response launches its own synthesis coroutine.
                    notifyVehicleStatus(response)
                }

                is VehicleStatusDelegate -> {
                    val vehicleStatusDelegate = response
                    Timber.d(
                        """MensaV2 --> VehicleStatusDelegate: $vehicleStatusDelegate <br>
                        didDisconnectFromTheAntenna --> "${vehicleStatusDelegate.didDisconnectFromTheAntenna}" <br>
                        didConnectToTheAntenna --> "${vehicleStatusDelegate.didConnectToTheAntenna}" <br>
                        didChallengeResponseDone --> "${vehicleStatusDelegate.didChallengeResponseDone}" <br>
                    """.trimMargin()

                    )

                    // Connect is checked first, so it wins if both flags are set. When neither
                    // flag is set, the state stays unchanged.
                    if (response.didConnectToTheAntenna) {
                        connectionState.postValue(ConnectionState.DisconnectedState)
                        this.bleConnected = true
                        bleConnectionListener?.invoke(true)
                    } else if (response.didDisconnectFromTheAntenna) {

                        connectionState.postValue(ConnectionState.ConnectingState)
                        this.bleConnected = false
                        bleConnectionListener?.invoke(false)
                    }

                }

                else -> {
                    Timber.d("BLE_ERROR_MENSA: RANDOM ERROR")
                }
            }

        } else {
            Timber.d("RANDOM ERROR")
        }
    }

    /**
     * Both headers use the JWT scheme. For example, a stored auth token abc gives "JWT abc". This
     * one reads the auth token saved by connectToVehicle, and the access header reads the
     * environment token saved by syncWithServer.
     */
    internal fun getRefreshTokenHeader(): String {
        return "JWT ${preferenceStore.getAuthToken()}"
    }

    internal fun getAccessTokenHeader(): String {
        return "JWT ${preferenceStore.getEnvironmentToken()}"
    }

    internal fun getAnalytics() = eventListener

    fun getVendor(): Vendor {
        return Vendor.MENSA
    }

    /**
     * Queues a PendingCommand that wraps onError and onComplete, then sends lockAndDisable. The
     * real result comes later through bleObserver. If sending throws, the entry at the last index
     * is removed and onError receives BLE_DISABLED at once.
     */
    internal fun lockVehicle(
            onError: (BluetoothError) -> Unit,
            onComplete: () -> Unit,
            bluetoothStartEventTimeMillis: Long
    ) {
        pendingCommands.add(
            PendingCommand(
                SendCommandThenCallback(
                    bluetoothStartEventTimeMillis,
                    this@MensaHardwareProvider,
                    onError
                ),
                SendCommandLambda(
                    bluetoothStartEventTimeMillis,
                    this@MensaHardwareProvider,
                    onComplete
                )
            )
        )
        try {

            val command = BleCommand()
            command.lockAndDisable()

        } catch (e: Exception) {
            Timber.d("Vehicle lock and disable failed")
            e.printStackTrace()
            pendingCommands.removeAt(pendingCommands.lastIndex)
            onError(BluetoothError(ErrorCodeException(RentalErrorCode.BLE_DISABLED)))

        }

    }

    /**
     * With the link already live (DisconnectedState), it locks directly through wrapped callbacks.
     * Otherwise it hands the work to LockImplCoroutine on Dispatchers.Main.immediate, which starts
     * without a re-dispatch when the caller is already on the main thread.
     */
    private fun lockImpl(
            bluetoothStartEventTimeMillis: Long,
            onError: (BluetoothError) -> Unit,
            onComplete: () -> Unit
    ) {
        if (connectionState.value == ConnectionState.DisconnectedState) {

            Timber.d("Vehicle already connected -> lock and disable")
            lockVehicle(
                ResultCallbackWrapper(onError),
                ActionWrapper(onComplete),
                bluetoothStartEventTimeMillis
            )

        } else {
            Timber.d("Vehicle not connected -> attempting connection")
            coroutineScope.launch {
                withContext(
                    Dispatchers.Main.immediate,
                    LockImplCoroutine(
                        this@MensaHardwareProvider,
                        bluetoothStartEventTimeMillis,
                        onError,
                        onComplete
                    )
                )
            }

        }

    }

    /**
     * Waits 5000 ms on the main dispatcher, so setValue is allowed. It retries only if
     * isReconnecting is still true at that point.
     */
    private fun reconnectToVehicle() {

        coroutineScope.launch(Dispatchers.Main) {
            delay(5000)
            if (isReconnecting) {
                connectionState.setValue(ConnectionState.ConnectedState)
                connectVehicle()
            }
        }
    }

    /**
     * Skips the request when both ids equal the ones saved after the last successful registration.
     * For example, a null customerId completes at once if the saved customer id is also null and
     * the device id matches; otherwise a null customerId fails. Only a successful HTTP response
     * saves the ids and calls onComplete, so any failure leads to another request next time.
     */
    private fun registerDevice(
            id: String,
            customerId: String?,
            onError: (BluetoothError) -> Unit,
            onComplete: () -> Unit
    ) {
        try {

            if (customerId == prefs.getCustomerId2() && id == prefs.getMobileDeviceId2()) {
                onComplete()
                return
            }

            if (customerId != null) {

                mensaApiService.registerDevice(
                    preferenceStore.getBaseEndpoint(),
                    getAccessTokenHeader(),
                    getRefreshTokenHeader(),
                    mapOf(
                        "customer_id" to customerId,
                        "mobile_device_id" to id
                    )
                )
                    .enqueue(object : Callback<Void?> {

                        override fun onFailure(call: Call<Void?>, t: Throwable) {
                            Timber.w("ERROR registering mensa mobile device id")

                            BluetoothEvent.RegisterDeviceIdError(
                                bluetoothEventId,
                                sessionIdentifier,
                                BluetoothError(t)
                            ).track(eventListener)

                            onError(BluetoothError(t))
                        }

                        override fun onResponse(call: Call<Void?>, response: Response<Void?>) {
                            if (response.isSuccessful) {
                                Timber.d("Mensa mobile device id registered successfully")
                                BluetoothEvent.RegisterDeviceId(
                                    bluetoothEventId,
                                    sessionIdentifier
                                ).track(eventListener)
                                prefs.saveMobileDeviceId(id)
                                prefs.saveCustomerId(customerId)
                                onComplete()

                            } else {
                                val errorMessage = "Error registering device"
                                val error = BluetoothError(Exception(errorMessage))

                                BluetoothEvent.RegisterDeviceIdError(
                                    bluetoothEventId,
                                    sessionIdentifier,
                                    BluetoothError(error)
                                ).track(eventListener)

                                Timber.d(errorMessage)
                                onError(error)
                            }
                        }
                    })
            } else {
                onError(BluetoothError(Exception("Customer identifier is null")))
            }

        } catch (e: Exception) {
            onError(BluetoothError(e))
        }
    }

    /**
     * removeBLEKey returns an error code or null, and a null result calls nothing. On an error,
     * onError receives a message-only error. The tracked event instead carries an
     * ErrorCodeException with the code's name and ordinal.
     */
    internal fun removeBleKey(onError: (BluetoothError) -> Unit) {

        mensaBleSdk.removeBLEKey()?.let { error ->

            Timber.d("REMOVE_KEY_ERROR: Rental updated ${error.codeName}")
            val errorMessage = "REMOVE_KEY_ERROR: Rental updated ${error.codeName}"
            onError(BluetoothError(Exception(errorMessage)))

            val bleError = errorMessage.let {
                BluetoothError(
                    ErrorCodeException(
                        error.name,
                        RentalErrorCode.MENSA_BLE_ERROR,
                        Vendor.MENSA,
                        error.ordinal
                    )
                )
            }


            BluetoothEvent.RemoveBleKeyError(
                bluetoothEventId,
                sessionIdentifier,
                bleError
            ).track(eventListener)
        }

    }

    /**
     * Launches SendSynthesisCoroutine for the response on the provider scope.
     * SynthesisErrorHandler is installed as the exception handler, so a failure there is handled
     * inside the coroutine instead of cancelling sibling jobs.
     */
    private fun notifyVehicleStatus(bleResponseInfo: BLEResponseInfo) {
        coroutineScope.launch(
            SynthesisErrorHandler(CoroutineExceptionHandler, this@MensaHardwareProvider),
            block = SendSynthesisCoroutine(bleResponseInfo, this@MensaHardwareProvider)
        )
    }

    /**
     * Same pattern as the internal lockVehicle, but sends unlockAndEnable. On a send exception,
     * the just-added entry at the last index is removed and onError receives BLE_DISABLED.
     */
    internal fun unlockAndEnableVehicle(
            onError: (BluetoothError) -> Unit,
            onComplete: () -> Unit,
            bluetoothStartEventTimeMillis: Long
    ) {
        pendingCommands.add(
            PendingCommand(
                UnlockResultHandler(
                    bluetoothStartEventTimeMillis,
                    this@MensaHardwareProvider,
                    onError
                ),
                ClearCallbackAction(
                    bluetoothStartEventTimeMillis,
                    this@MensaHardwareProvider,
                    onComplete
                )
            )
        )

        try {

            val command = BleCommand()

            command.unlockAndEnable()

        } catch (e: Exception) {
            Timber.d("Vehicle unlock and enable failed")
            e.printStackTrace()
            pendingCommands.removeAt(pendingCommands.lastIndex)
            onError(BluetoothError(ErrorCodeException(RentalErrorCode.BLE_DISABLED)))
        }
    }

    /**
     * With the link already live (DisconnectedState), it unlocks directly through the forwarding
     * wrappers. Otherwise UnlockImplCoroutine runs on Dispatchers.Main.immediate.
     */
    private fun unlockImpl(
            bluetoothStartEventTimeMillis: Long,
            onError: (BluetoothError) -> Unit,
            onComplete: () -> Unit
    ) {
        if (connectionState.value == ConnectionState.DisconnectedState) {
            Timber.d("Vehicle already connected -> unlock and enable")
            unlockAndEnableVehicle(
                ResultForwarder(onError),
                CallbackInvoker(onComplete),
                bluetoothStartEventTimeMillis
            )

        } else {
            Timber.d("Vehicle not connected -> attempting connection")
            coroutineScope.launch {
                withContext(
                    Dispatchers.Main.immediate,
                    UnlockImplCoroutine(
                        this@MensaHardwareProvider,
                        bluetoothStartEventTimeMillis,
                        onError,
                        onComplete
                    )
                )

            }

        }
    }

    /**
     * Posts each cached MensaSynthesis under commandMutex, then clears the cache. An empty list
     * runs SendSuccessCallbackCoroutine. A non-empty list posts every record, for example three
     * posts for three records, then runs SendFailureCallbackCoroutine and clears. result holds the
     * branch's last value, so it is null when cacheManager or the list is null, which leads to
     * SendRetryCallbackCoroutine. onError is only reached through ErrorLogHandler when the
     * coroutine throws.
     */
    private fun sendMensaSynthesis(
            onError: (BluetoothError) -> Unit,
            onComplete: () -> Unit
    ) {
        val handler = ErrorLogHandler(CoroutineExceptionHandler, onError)
        coroutineScope.launch(handler) {
            commandMutex.withLock {
                val result = cacheManager?.getAll(MensaSynthesis::class.java)?.let { synthesisList ->
                    if (synthesisList.isEmpty()) {
                        withContext(Dispatchers.Main, SendSuccessCallbackCoroutine(onComplete))
                    } else {
                        synthesisList.forEach { synthesis ->
                            mensaApiService.postBLESynthesis(
                                preferenceStore.getBaseEndpoint(),
                                getAccessTokenHeader(),
                                getRefreshTokenHeader(),
                                synthesis
                            )
                        }
                        withContext(Dispatchers.Main, SendFailureCallbackCoroutine(onComplete))
                        cacheManager?.clearAll(MensaSynthesis::class.java)
                    }
                }

                // No cache, no cached list or no cache left to clear
                if (result == null) {
                    withContext(Dispatchers.Main, SendRetryCallbackCoroutine(onComplete))
                }

            }

        }

    }

    /**
     * Returns without calling complete when disabled is already set. With BleFlags enabled, it
     * runs DisableVehicleClearKeys for at most 2000 ms. withTimeoutOrNull returns null on timeout
     * instead of throwing, so disabled is still set; only a thrown exception skips it. The finally
     * block always disconnects, reports the link down, removes the key while ignoring its error,
     * and runs complete on the main thread.
     */
    override fun requestKey(
            bluetoothEventId: String,
            `catch`: (BluetoothError) -> Unit,
            complete: () -> Unit
    ) {

        if (disabled) {
            return
        }

        coroutineScope.launch {
            try {
                if (BleFlags.isEnabled()) {
                    withTimeoutOrNull(2000L, DisableVehicleClearKeys())
                    disabled = true
                }
            } catch (e: Exception) {
                Timber.w("CLEAR KEYS ERROR: $e")
            } finally {
                try {
                    Timber.d("Disconnecting after attempting clear keys")
                    val command = BleCommand()

                    command.disconnect()
                    connectionState.postValue(ConnectionState.ConnectingState)
                    setBleConnected(false)
                    bleConnectionListener?.invoke(false)

                } catch (e: Exception) {
                    Timber.e(e)
                }
                Timber.d("Removing keys after attempting clear keys")
                removeBleKey {}

                withContext(Dispatchers.Main, DisableVehicleCallback(complete))
            }

        }
    }

    /**
     * Changes the flag without calling bleConnectionListener, which is why requestKey invokes the
     * listener itself.
     */
    fun setBleConnected(connected: Boolean) {
        this.bleConnected = connected
    }

    /**
     * Clears disabled first. An id equal to the stored one completes through EnableVehicleDone
     * without an SDK call; for example, with nothing stored and an empty id, the two match. An
     * empty id that differs from the stored one calls catch on the scope's thread. A new id
     * removes any existing reservation key, stores the id, then calls setBLEKey. Failure resets
     * the id and calls catch; success tracks SetBleKey and completes on the main thread.
     */
    override fun unlockVehicle(
            bluetoothStartEventTimeMillis: Long,
            bluetoothEventId: String,
            `catch`: (BluetoothError) -> Unit,
            complete: () -> Unit
    ) {
        disabled = false
        coroutineScope.launch {
            if (this@MensaHardwareProvider.bluetoothEventId == bluetoothEventId || bluetoothEventId.isEmpty()) {

                if (this@MensaHardwareProvider.bluetoothEventId == bluetoothEventId) {

                    Timber.d("Vehicle already enabled")
                    withContext(Dispatchers.Main, EnableVehicleDone(complete))

                } else {
                    `catch`(BluetoothError(Exception("Invalid bluetooth event id")))
                }

            } else {
                if (mensaBleSdk.getReservationUUID() != null)
                    removeBleKey(`catch`)

                this@MensaHardwareProvider.bluetoothEventId = bluetoothEventId
                Timber.d("MENSA_EVENT_ID $bluetoothEventId")

                try {

                    val error = mensaBleSdk.setBLEKey(bluetoothEventId)
                    if (error != null) {
                        this@MensaHardwareProvider.bluetoothEventId = ""
                        Timber.d("SET_KEY_ERROR: Rental Updated: $error")

                        val bleError = BluetoothError(
                            ErrorCodeException(
                                error.name,
                                RentalErrorCode.MENSA_BLE_ERROR,
                                Vendor.MENSA,
                                error.ordinal
                            )
                        )


                        // Built after the id was reset, so this event carries an empty id.
                        BluetoothEvent.SetBleKeyError(
                            this@MensaHardwareProvider.bluetoothEventId,
                            sessionIdentifier,
                            bleError
                        ).track(eventListener)

                        `catch`(bleError)
                        return@launch
                    } else {
                        BluetoothEvent.SetBleKey(
                            bluetoothEventId,
                            sessionIdentifier,
                            Vendor.MENSA
                        ).track(eventListener)
                    }
                } catch ( e:Exception) {

                    // Reset before the event is built, so this event also carries an empty id.
                    this@MensaHardwareProvider.bluetoothEventId = ""
                    val errorMessage = "SET_KEY_ERROR: Rental Updated: ${e.message}"
                    Timber.d(errorMessage)

                    val bleError = BluetoothError(
                        ErrorCodeException(
                            e.message ?: "SET_KEY_ERROR",
                            RentalErrorCode.MENSA_BLE_ERROR,
                            Vendor.MENSA,
                        )
                    )


                    BluetoothEvent.SetBleKeyError(
                        this@MensaHardwareProvider.bluetoothEventId,
                        sessionIdentifier,
                        bleError
                    ).track(eventListener)

                    `catch`(bleError)
                    return@launch

                }

                withContext(Dispatchers.Main, EnableVehicleCallback(complete))

            }

        }
    }

    override fun observeBleConnection(bleConnectionChanged: (Boolean) -> Unit) {
        bleConnectionListener = bleConnectionChanged
    }

    /**
     * When BleFlags is enabled, this override calls unlockImpl. Otherwise catch receives a
     * BleDisabledError and an UnlockError event is tracked.
     */
    override fun lockVehicle(
            bluetoothStartEventTimeMillis: Long,
            `catch`: (BluetoothError) -> Unit,
            complete: () -> Unit
    ) {

        if (BleFlags.isEnabled()) {

            unlockImpl(bluetoothStartEventTimeMillis, `catch`, complete)
        }

        else {
            Timber.d("unlock BLE disabled")
            val error = BluetoothError(BleDisabledError("unlock: BLE disabled"))
            `catch`(error)

            BluetoothEvent.UnlockError(
                bluetoothStartEventTimeMillis,
                bluetoothEventId,
                sessionIdentifier,
                error
            ).track(eventListener)
        }

    }

    /**
     * Clears only the session id and event time. The stored key, prefs and SDK binding stay as
     * they are.
     */
    override fun release() {
        sessionIdentifier = ""
        lastEventTime = 0
    }

    /**
     * The stored store is the cache that sendMensaSynthesis reads and clears.
     */
    override fun setListener(cacheManager: RecordStore) {
        this.cacheManager = cacheManager
    }

    override fun readVersion(`catch`: (BluetoothError) -> Unit, complete: () -> Unit) {
        sendMensaSynthesis(`catch`, complete)
    }

    /**
     * Treated as a network status change. On connect, it flushes cached synthesis records with
     * no-op callbacks. On disconnect, it does nothing.
     */
    override fun setSecureMode(isConnected: Boolean) {

        Timber.d("onNetworkStatusChange. Connected: $isConnected")
        if (isConnected) {
            sendMensaSynthesis({}, {})
        }

    }

    /**
     * When BleFlags is enabled, this calls lockImpl. Otherwise catch receives a BleDisabledError
     * and an UnlockError event is tracked.
     */
    override fun toggleTrunk(
            bluetoothStartEventTimeMillis: Long,
            `catch`: (BluetoothError) -> Unit,
            complete: () -> Unit,
            silent: Boolean
    ) {

        if (BleFlags.isEnabled()) {

            lockImpl(bluetoothStartEventTimeMillis, `catch`, complete)
        }

        else {
            Timber.d("lock BLE disabled")
            val error = BluetoothError(BleDisabledError("lock: BLE disabled"))
            `catch`(error)
            BluetoothEvent.UnlockError(
                bluetoothStartEventTimeMillis,
                bluetoothEventId,
                sessionIdentifier,
                error
            ).track(eventListener)
        }

    }

    /**
     * Returns one header keyed by the vendor's toString lowercased in the default locale. Its
     * value is the SDK device UID, the same id that connectToVehicle registers.
     */
    @SuppressLint("DefaultLocale")
    override fun getRequestHeaders(): Map<String, String> {
        return mapOf(getVendor().toString().lowercase(Locale.getDefault()) to mensaBleSdk.getDeviceUID())
    }

    /**
     * Only records the event time and session id. A non-empty session id is what allows
     * setAutoConnect to connect.
     */
    override fun storeKey(bluetoothStartEventTimeMillis: Long, sessionIdentifier: String, vehicleIdentifier: String) {
        lastEventTime = bluetoothStartEventTimeMillis
        this.sessionIdentifier = sessionIdentifier
    }

    /**
     * The auth token must be saved first, because the registration request builds its refresh
     * header from it.
     */
    override fun connectToVehicle(
            authToken: String,
            customerId: String?,
            `catch`: (BluetoothError) -> Unit,
            complete: () -> Unit
    ) {
        preferenceStore.setAuthToken(authToken)
        registerDevice(mensaBleSdk.getDeviceUID(), customerId, `catch`, complete)
    }

    /**
     * The removeBLEKey result is ignored and complete always runs. prefs must already be
     * initialized by syncWithServer, because clear is not guarded here.
     */
    override fun disconnectFromVehicle(`catch`: (BluetoothError) -> Unit, complete: () -> Unit) {
        mensaBleSdk.removeBLEKey()
        bluetoothEventId = ""
        sessionIdentifier = ""
        val prefs = prefs
        prefs.clear()
        complete()
    }

    /**
     * Connects only when a session exists, disabled is false and connect is true. Passing false
     * does not disconnect. The value assignment requires the main thread.
     */
    override fun setAutoConnect(connect: Boolean) {
        if (sessionIdentifier.isNotEmpty()) {
            if (!disabled && connect) {
                connectionState.value = ConnectionState.ConnectedState
                connectVehicle()
            }
        }
    }

    /**
     * Must run before the other operations because it initializes mensaApiService and prefs. It
     * clears the session, saves the endpoint and environment token, then binds the SDK. Null
     * callbacks are replaced by no-ops.
     */
    override fun syncWithServer(
            retrofit: Retrofit,
            baseEndpoint: String,
            environmentToken: String,
            onError: ((BluetoothError) -> Unit)?,
            onComplete: (() -> Unit)?
    ) {
        Timber.d("isBluetoothServiceBound: $isBound")

        sessionIdentifier = ""
        mensaApiService = retrofit.create(MensaApiService::class.java)

        preferenceStore.setBaseEndpoint(baseEndpoint)
        preferenceStore.setEnvironmentToken(environmentToken)
        prefs = PrefsStore(context)
        bindBluetoothService(context, onError ?: {}, onComplete ?: {})
    }

    /**
     * Same guard and clear-keys step as requestKey, using LockAndDisableClearKeys, but without the
     * disconnect or key removal. complete runs on the main thread even when the step throws or
     * times out.
     */
    override fun fetchVehicleInfo(`catch`: (BluetoothError) -> Unit, complete: () -> Unit) {
        if (disabled) {
            return
        }

        coroutineScope.launch {
            try {
                if (BleFlags.isEnabled()) {
                    withTimeoutOrNull(2000L, LockAndDisableClearKeys(this@MensaHardwareProvider))
                    disabled = true
                }
            } catch (e: Exception) {
                Timber.w("CLEAR KEYS ERROR: $e")
            } finally {
                withContext(Dispatchers.Main, LockAndDisableCallback(complete))
            }

        }
    }

    /**
     * Only clears the auth token. The SDK binding, keys and coroutine scope stay as they are.
     */
    override fun close() {
        preferenceStore.clearAuthToken()
    }

    /**
     * Provides the shared instance, built from a Context and an EventSender through
     * SingletonHolder.
     */
    companion object : SingletonHolder<MensaHardwareProvider, Context, EventSender>(::MensaHardwareProvider)
}
