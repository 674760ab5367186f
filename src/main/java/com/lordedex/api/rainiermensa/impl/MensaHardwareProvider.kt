/*
 * Connects the app's hardware-provider contract to the vendor BLE SDK for MENSA vehicles. Lock and
 * unlock queue a pending BleOperation and send a command. The single observer later resolves every
 * pending operation at once: a BLEResponseInfo makes them succeed, and a ResponseError makes them
 * fail with a mapped Error. Rental updates install the rental's BLE key, and once a rental is no
 * longer in progress a background coroutine clears the keys and disconnects. Each response's
 * signed summary is cached, then posted, so that onNetworkStatusChange can resend leftovers.
 * initialize must run before login, logout or any SDK notification, because it assigns the
 * lateinit API service and preferences.
 */
package com.lordedex.api.rainiermensa.impl

import android.annotation.SuppressLint
import android.content.Context
import android.util.Base64
import com.fortin.connectlinkble_sdk.ble.publicApi.BleCommand
import com.fortin.connectlinkble_sdk.ble.publicApi.BleSdkPublicApi
import com.fortin.connectlinkble_sdk.ble.publicApi.models.BLEResponseInfo
import com.fortin.connectlinkble_sdk.ble.publicApi.models.ErrorCode
import com.fortin.connectlinkble_sdk.ble.publicApi.models.ResponseError
import com.fortin.connectlinkble_sdk.ble.publicApi.models.VehicleStatusDelegate
import com.lordedex.api.analytics.AnalyticsHandler
import com.lordedex.api.analytics.interfaces.models.AnalyticsData
import com.lordedex.api.ble.analytics.BluetoothEvents
import com.lordedex.api.ble.bluetooth.BluetoothManager
import com.lordedex.api.ble.hal.interfaces.HardwareProvider
import com.lordedex.api.ble.utils.HardwareSingletonHolder
import com.lordedex.api.impl.enums.Vendor
import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.interfaces.cache.generic.GenericCacheManager
import com.lordedex.api.rainiermensa.networking.MensaApiService
import com.lordedex.api.rainiermensa.networking.model.MensaSynthesis
import com.lordedex.api.rainiermensa.utils.MensaSharedPreferences
import com.lordedex.api.rainiermensa.utils.toHexString
import com.lordedex.api.utils.error.errorcode.BleErrorCode
import com.lordedex.api.utils.error.exception.bluetooth.BluetoothConnectionException
import com.lordedex.api.utils.error.exception.bluetooth.BluetoothModuleException
import com.lordedex.api.utils.error.exception.bluetooth.BluetoothNotEnabledException
import com.lordedex.api.utils.error.exception.bluetooth.EndRentalWithDoorOpenException
import com.lordedex.api.utils.error.exception.bluetooth.LockWhileEngineRunningException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import timber.log.Timber
import java.util.Observable
import java.util.Observer

/**
 * The private constructor is passed by reference to the companion's HardwareSingletonHolder, so
 * instances are obtained through the companion. The dispatcher defaults to Dispatchers.Default and
 * runs both background coroutines.
 */
class MensaHardwareProvider private constructor(
        private val context: Context,
        private val bluetoothManager: BluetoothManager,
        internal val analyticsHandler: AnalyticsHandler,
        dispatcher: CoroutineDispatcher = Dispatchers.Default
) : HardwareProvider {

    /**
     * Holds a single entry mapping the lowercased text of identifier to the SDK deviceUID, the
     * same id sent to the backend in onLogin. The annotation silences lint's warning about the
     * locale-dependent toLowerCase.
     */
    override val rentalData: Map<String, String?>?
        @SuppressLint("DefaultLocale")
        get() = mapOf(Pair(identifier.toString().toLowerCase(), mensaBleSdk.deviceUID))
    override val identifier: Vendor
        get() = Vendor.MENSA
    /**
     * One SDK instance backs setup, the observer, key storage and deviceUID for the whole
     * provider.
     */
    private var mensaBleSdk = BleSdkPublicApi()
    /**
     * Holds the callbacks of lock and unlock requests waiting for the SDK's next notification. The
     * observer resolves all unexecuted entries together, so a lock and an unlock issued close
     * together share whichever outcome arrives first.
     */
    private val bleOperations = mutableListOf<BleOperation>()
    /**
     * Event id of the key last set in the SDK, and also the id reported with lock and unlock
     * analytics. An empty value makes the next in-progress rental update install the key again.
     */
    private var bleEventId: String = ""
    /**
     * Used only in analytics events. It is set by onRentalUpdated and emptied by initialize and
     * onLogout.
     */
    private var currentRentalId: String = ""
    /**
     * Stays null until initialize runs, and the null-safe calls skip caching until then.
     */
    private var cacheManager: GenericCacheManager? = null
    /**
     * Like prefs below, this is assigned only in initialize, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mensaApiService: MensaApiService
    private lateinit var prefs: MensaSharedPreferences

    private val coroutineJob = Job()
    /**
     * Every launch in this class runs on the constructor's dispatcher under coroutineJob.
     */
    private val scope = CoroutineScope(coroutineJob + dispatcher)

    /**
     * Stores the boolean returned by the SDK setup, so a false result lets a later bind attempt
     * setup again.
     */
    private var isBluetoothServiceBound = false
    /**
     * Keeps the observer registered at most once, even when setup is retried.
     */
    private var isMensaObserverAttached = false
    /**
     * Written from a coroutine on the dispatcher and read on the caller's thread in
     * onRentalUpdated. An in-progress rental resets it to false, so the next rental end clears the
     * keys again.
     */
    @Volatile
    private var isEndRentalHandled: Boolean = false
    /**
     * Created once at construction, so the instance that is added as an observer is always this
     * same one.
     */
    private val mensaObserver: Observer = createMensaObserver()

    private fun bleResponseLogger(bleResponse: BLEResponseInfo) = Timber.d(("BLEResponseInfo received:\n" +
            "                > isAccessGranted -> ${bleResponse.isAccessGranted}\n" +
            "                > isEngineON -> ${bleResponse.isEngineON}\n" +
            "                > isEvoConnectGsmConnected -> ${bleResponse.isEvoConnectGsmConnected}\n" +
            "                > isFrontDriverDoorOpen -> ${bleResponse.isFrontDriverDoorOpen}\n" +
            "                > isLockedAndArmed -> ${bleResponse.isLockedAndArmed}\n" +
            "                > isFrontPassengerDoorOpen -> ${bleResponse.isFrontPassengerDoorOpen}\n" +
            "                > isGasDoorOpen -> ${bleResponse.isGasDoorOpen}\n" +
            "                > isRearDriverDoorOpen -> ${bleResponse.isRearDriverDoorOpen}\n" +
            "                > isRearPassengerDoorOpen -> ${bleResponse.isRearPassengerDoorOpen}\n" +
            "                > isTrunkOpen -> ${bleResponse.isTrunkOpen}").trimIndent()
    )

    /**
     * Executed entries are collected into a separate list first, because removing from
     * bleOperations while iterating it would throw ConcurrentModificationException.
     */
    private fun cleanUpBleOperations() {
        val successfulOperations = bleOperations.filter { it.isExecuted }
        for (operation in successfulOperations) {
            bleOperations.remove(operation)
        }
    }

    /**
     * Dispatches on the runtime type of the object the SDK notifies with. The Observable argument
     * is ignored, and a null payload is only logged.
     */
    private fun createMensaObserver(): Observer {
        return object : Observer {
            override fun update(observable: Observable?, any: Any?) {
                any?.let {
                    when (it) {
                        is ResponseError -> {
                            Timber.d("BLE_ERROR_MENSA_OBSERVER: ${it.errorCode}")
                            // A ResponseError without an errorCode is only logged, and pending
                            // operations stay queued until the next notification.
                            it.errorCode?.let { bleError ->
                                val error = bleError.toLordedexError()
                                // An exception thrown by a caller's callback is printed here
                                // instead of leaving update. It also skips the remaining
                                // operations and the cleanup, so those entries stay pending.
                                try {
                                    bleOperations.filter { !it.isExecuted }.forEach { operation ->
                                        operation.executeFailure(error)
                                    }
                                    cleanUpBleOperations()
                                    bleResponseLogger(it.bleResponseInfo)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        is BLEResponseInfo -> {
                            Timber.d("BLE_ERROR_MENSA BLEResponseInfo: $it")
                            bleResponseLogger(it)
                            try {
                                // Any response counts as success for every pending operation,
                                // whatever its door, engine or lock flags say.
                                bleOperations.filter { !it.isExecuted }.forEach { operation ->
                                    operation.execute()
                                }
                                cleanUpBleOperations()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // The synthesis is sent after the callbacks run, even when no
                            // operation was pending.
                            sendBLESynthesis(it)
                        }
                        is VehicleStatusDelegate -> {
                            // Connection and challenge state changes are only logged, and they
                            // never resolve pending operations.
                            val statusDelegateStr = it.toString()
                            Timber.d(
                                    """MensaV2 --> VehicleStatusDelegate: $statusDelegateStr <br>
                        didDisconnectFromTheAntenna --> "${it.didDisconnectFromTheAntenna}" <br>
                        didConnectToTheAntenna --> "${it.didConnectToTheAntenna}" <br>
                        didChallengeResponseDone --> "${it.didChallengeResponseDone}" <br>
                    """.trimMargin())
                        }

                        else -> Timber.d("BLE_ERROR_MENSA: RANDOM ERROR")
                    }
                } ?: Timber.d("RANDOM ERROR")
            }
        }
    }

    /**
     * Synchronized so that two concurrent callers cannot both run setup. onComplete is called even
     * when setup returns false; the flag then stays false and the next call tries again.
     * Exceptions from the SDK reach onError instead.
     */
    @Synchronized
    private fun bindMensaBluetoothService(context: Context,
                                          onError: (Error) -> Unit,
                                          onComplete: () -> Unit) {
        try {
            if (!isBluetoothServiceBound) {
                Timber.d("bindBluetoothService binding")
                mensaBleSdk.setContext(context)
                isBluetoothServiceBound = mensaBleSdk.setup(false, MENSA_BLE_SETUP_TIMEOUT)
                if (!isMensaObserverAttached) {
                    mensaBleSdk.addObserver(mensaObserver)
                    isMensaObserverAttached = true
                }
                onComplete()
            } else {
                Timber.d("bindBluetoothService bound")
                onComplete()
            }
        } catch (e: Exception) {
            onError(Error(e))
        }
    }

    /**
     * The operation is queued before the command is sent, so a response arriving right away finds
     * it. The analytics calls read bleEventId and currentRentalId when the callback fires, not
     * when the request was made.
     */
    private fun lockImpl(onError: (Error) -> Unit, onComplete: () -> Unit) {
        Timber.d("lock started")
        bleOperations.add(
                BleOperation(
                        onFail = { error: Error ->
                            // Log BLE lock error
                            BluetoothEvents.LockError(
                                    bleEventId,
                                    currentRentalId,
                                    error
                            )
                                    .report(
                                            analyticsHandler
                                    )
                            // Notify error callback
                            onError(error)
                        },
                        onSuccess = {
                            BluetoothEvents.Lock(bleEventId, currentRentalId)
                                    .report(
                                            analyticsHandler
                                    )
                            onComplete()
                        })
        )
        try {
            BleCommand().lockAndDisable()
        } catch (e: Exception) {
            e.printStackTrace()
            // Removes the entry added above, assuming nothing else was appended in between, so a
            // failed send never leaves a pending callback behind.
            bleOperations.removeAt(bleOperations.lastIndex)
            onError(Error(BluetoothModuleException(BleErrorCode.BLE_DISABLED)))
        }
    }

    /**
     * Contacts the backend only when the customer or the device id differs from the stored pair.
     * For example, customer 42 logging in again on the same device completes at once with no
     * request.
     */
    private fun registerDevice(mobileDeviceId: String,
                               customerId: Long,
                               onError: (Error) -> Unit,
                               onComplete: () -> Unit) {
        try {
            if (customerId != prefs.registeredCustomerId || mobileDeviceId != prefs.mobileDeviceId) {
                mensaApiService.registerDevice(mapOf(
                        "customer_id" to customerId.toString(),
                        "mobile_device_id" to mobileDeviceId)).enqueue(object : Callback<Void> {
                    override fun onFailure(call: Call<Void>, t: Throwable) {
                        Timber.e("ERROR registering mensa mobile device id")
                        onError(Error(t))
                    }

                    // A non-2xx reply is reported as an HttpException. The stored pair is updated
                    // only on success, so a failed registration is retried at the next login.
                    override fun onResponse(call: Call<Void>, response: Response<Void>) {
                        if (!response.isSuccessful) {
                            onError(Error(HttpException(response)))
                            return
                        }
                        Timber.d("Mensa mobile device id registered successfully")
                        prefs.mobileDeviceId = mobileDeviceId
                        prefs.registeredCustomerId = customerId
                        onComplete()
                    }
                })
            } else {
                onComplete()
            }
        } catch (e: Exception) {
            onError(Error(e))
        }
    }


    /**
     * Both the encoded info and the signature must be non-empty; a missing array becomes empty,
     * and then nothing is sent.
     */
    private fun sendBLESynthesis(bleResponse: BLEResponseInfo) {
        val sendBLESynthesisErrorHandler = CoroutineExceptionHandler { _, throwable ->
            Timber.e(throwable)
        }
        scope.launch(sendBLESynthesisErrorHandler) {
            val encodedInfo = bleResponse.encodedInfo ?: byteArrayOf()
            val hmacSignature = bleResponse.hmacSignature ?: byteArrayOf()

            if (encodedInfo.isNotEmpty() && hmacSignature.isNotEmpty()) {
                // Convert binary encoded info to base64 string
                val encodedInfoString = Base64.encodeToString(encodedInfo, Base64.DEFAULT)
                // Convert binary hmacSignature to hex string
                val signatureString = hmacSignature.toHexString()
                val synthesis = MensaSynthesis(
                        encodedInfo = encodedInfoString,
                        signature = signatureString
                )
                // The synthesis is cached before posting, so if postBLESynthesis throws,
                // clearCache is skipped and the record stays for onNetworkStatusChange to resend.
                // A null cache id falls back to 0L.
                val cacheId = cacheManager?.addCache(synthesis, MensaSynthesis::class.java)
                mensaApiService.postBLESynthesis(synthesis)
                cacheManager?.clearCache(cacheId ?: 0L, MensaSynthesis::class.java)
                Timber.d("Synthesis sent successfully")

                // Analytics are sent only after the post returned, and they carry the signature
                // and the Base64 info.
                analyticsHandler.sendAnalytics(
                        "SYNTHESIS_API_SUCCESS", "MENSA",
                        AnalyticsData().apply {
                            addEntry("signature", synthesis.signature)
                            addEntry("encoded_info", synthesis.encodedInfo)
                        },
                        null
                )
            }
        }
    }

    /**
     * Mirrors lockImpl, with unlock analytics events and the unlockAndEnable command.
     */
    private fun unlockImpl(onError: (Error) -> Unit, onComplete: () -> Unit) {
        Timber.d("unlock started")
        bleOperations.add(
                BleOperation(
                        onFail = { error: Error ->
                            // Log BLE unlock error
                            BluetoothEvents.UnlockError(
                                    bleEventId,
                                    currentRentalId,
                                    error
                            )
                                    .report(
                                            analyticsHandler
                                    )
                            // Notify error callback
                            onError(error)
                        },
                        onSuccess = {
                            BluetoothEvents.Unlock(bleEventId, currentRentalId)
                                    .report(
                                            analyticsHandler
                                    )
                            onComplete()
                        })
        )
        try {
            BleCommand().unlockAndEnable()
        } catch (e: Exception) {
            e.printStackTrace()
            // Drops the operation queued just above before reporting the failure as BLE_DISABLED.
            bleOperations.removeAt(bleOperations.lastIndex)
            onError(Error(BluetoothModuleException(BleErrorCode.BLE_DISABLED)))
        }
    }

    /**
     * onComplete is called inside bindMensaBluetoothService, before mensaApiService, cacheManager
     * and prefs are assigned in the lines below. It runs with an empty lambda when the caller
     * passes null.
     */
    override fun initialize(retrofit: Retrofit,
                            cacheManager: GenericCacheManager,
                            onError: ((Error) -> Unit)?,
                            onComplete: (() -> Unit)?) {
        Timber.d("isBluetoothServiceBound: $isBluetoothServiceBound")
        bindMensaBluetoothService(context, onError ?: {},
                onComplete ?: {})
        currentRentalId = ""
        mensaApiService = retrofit.create(MensaApiService::class.java)
        this.cacheManager = cacheManager
        prefs = MensaSharedPreferences(context)
    }

    /**
     * Never calls onError. It removes the SDK key, clears both ids and resets prefs before calling
     * complete.
     */
    override fun onLogout(onError: (Error) -> Unit, complete: () -> Unit) {
        // Clear and remove stored BLE kes
        mensaBleSdk.removeBLEKey()
        // Reset BLE data
        bleEventId = ""
        currentRentalId = ""
        prefs.reset()
        complete()
    }

    /**
     * Does nothing; key clearing for a finished rental happens in onRentalUpdated when a rental
     * arrives that is no longer in progress.
     */
    override fun onRentalEnded(onError: (Error) -> Unit,
                               complete: () -> Unit) {
    }

    /**
     * Only the Bluetooth state is checked here; rentalId, vehicle and isLastLock are not used.
     */
    override fun lock(rentalId: String, vehicle: Vehicle, onError: (Error) -> Unit, complete: () -> Unit, isLastLock: Boolean) {
        if (bluetoothManager.isBluetoothEnabled) {
            lockImpl(onError, complete)
        } else {
            Timber.d("lock BLE disabled")
            onError(Error(BluetoothNotEnabledException("lock: BLE disabled")))
        }
    }

    /**
     * Connects only when a rental exists, is in progress and isConnected is true. A false status
     * does nothing, and connect errors are only logged.
     */
    override fun onBLEStatusChange(isConnected: Boolean, rental: Rental?) {
        rental?.let { rentalData ->
            if (rentalData.isInProgress && isConnected) {
                try {
                    BleCommand().connect()
                } catch (e: Exception) {
                    Timber.e(e, "CONNECTION_ERROR: $e")
                }
            }
        }
    }

    /**
     * With no logged-in customer, complete runs without any registration.
     */
    override fun onLogin(onError: (Error) -> Unit, complete: () -> Unit) {
        Lordedex.getInstance().loggedInCustomer?.let {
            val customerId = it.id
            val mobileDeviceId = mensaBleSdk.deviceUID
            registerDevice(mobileDeviceId, customerId, onError, complete)
        } ?: complete()
    }

    /**
     * On reconnect, every cached synthesis is posted and then the whole type is cleared. If one
     * post throws, the loop stops and clearAllCache is skipped, so all records remain, including
     * those already sent, and are posted again on the next reconnect.
     */
    override fun onNetworkStatusChange(isConnected: Boolean) {
        Timber.d("onNetworkStatusChange. Connected: $isConnected")
        if (isConnected) {
            val onNetworkStatusChangeErrorHandler = CoroutineExceptionHandler { _, throwable ->
                Timber.e(throwable)
            }
            scope.launch(onNetworkStatusChangeErrorHandler) {
                cacheManager?.getAllCacheOfType(MensaSynthesis::class.java)?.forEach { synthesis ->
                    mensaApiService.postBLESynthesis(synthesis)
                }
                cacheManager?.clearAllCache(MensaSynthesis::class.java)
            }
        }
    }

    /**
     * For a rental in progress, a key is installed only when its event id is non-null, non-empty
     * and differs from bleEventId. For example, with bleEventId empty and the rental carrying id
     * E, any held reservation key is removed, E is stored, and setBLEKey(E) runs; a non-null
     * result or an exception empties bleEventId, so the next update retries.
     */
    override fun onRentalUpdated(rental: Rental) {
        currentRentalId = rental.id.toString()
        if (rental.isInProgress) {
            isEndRentalHandled = false
            val eventId = rental.bluetoothEventId
            if (eventId != null) {
                if (bleEventId != eventId && eventId.isNotEmpty()) {
                    // Set Key only when the current bleEventId is not same as the BleEventId on the rental.
                    if (mensaBleSdk.getReservationUUID() != null) {
                        mensaBleSdk.removeBLEKey()?.let {
                            Timber.d("REMOVE_KEY_ERROR: Rental updated ${it.codeName}")
                        }
                    }
                    bleEventId = eventId
                    Timber.d("MENSA_EVENT_ID $bleEventId")
                    try {
                        // Set the BLE key in the Mensa SDK
                        mensaBleSdk.setBLEKey(eventId)?.let {
                            // If the BLE key is not set successfully, reset the event ID and log the error.
                            bleEventId = ""
                            Timber.d("SET_KEY_ERROR: Rental Updated: $it")
                        }
                    } catch (e: Exception) {
                        bleEventId = ""
                        Timber.d("SET_KEY_ERROR: Rental Updated: ${e.message}")
                    }
                }
            }
        } else if (!isEndRentalHandled) {
            scope.launch {
                try {
                    // The flag is set only when clearBleKeys finished within CLEAR_KEYS_TIMEOUT.
                    // Disabled Bluetooth, an error or a timeout (withTimeout's
                    // TimeoutCancellationException is caught below) leaves it false for a retry.
                    if (bluetoothManager.isBluetoothEnabled) {
                        withTimeout(CLEAR_KEYS_TIMEOUT) {
                            clearBleKeys()
                        }
                        isEndRentalHandled = true
                    }
                } catch (e: Exception) {
                    Timber.e("CLEAR KEYS ERROR: $e")
                } finally {
                    // Runs in every case: it disconnects, logging any error, and then removes the
                    // local key, even when the clearing was skipped or failed.
                    try {
                        Timber.d("Disconnecting after attempting clear keys")
                        BleCommand().disconnect()
                    } catch (e: Exception) {
                        Timber.d(e)
                    }
                    Timber.d("Removing keys after attempting clear keys")
                    mensaBleSdk.removeBLEKey()
                }
            }
        }
    }

    /**
     * Same Bluetooth check as lock; rentalId, isInstantRental and vehicle are not used.
     */
    override fun unlock(rentalId: String, isInstantRental: Boolean, vehicle: Vehicle, onError: (Error) -> Unit, complete: () -> Unit) {
        if (bluetoothManager.isBluetoothEnabled) {
            unlockImpl(onError, complete)
        } else {
            Timber.d("unlock BLE disabled")
            onError(Error(BluetoothNotEnabledException("unlock: BLE disabled")))
        }
    }

    companion object: HardwareSingletonHolder<MensaHardwareProvider, Context, BluetoothManager, AnalyticsHandler>(::MensaHardwareProvider) {
        /**
         * Both values are in milliseconds. This one is passed to the SDK setup, and
         * CLEAR_KEYS_TIMEOUT bounds clearBleKeys in onRentalUpdated.
         */
        private const val MENSA_BLE_SETUP_TIMEOUT = 15000L
        private const val CLEAR_KEYS_TIMEOUT = 2000L
    }
}

/**
 * Maps three SDK error codes to specific exceptions, and every other code to a BLE_DISABLED module
 * exception. Only the engine-on and door-open cases pass an explicit errorCode to Error.
 */
internal fun ErrorCode.toLordedexError() : Error {
    return when(this) {
        ErrorCode.COMMAND_FAILED_ENGINE_ON -> {
            Error(
                LockWhileEngineRunningException(
                    message = BleErrorCode.LOCK_WHILE_ENGINE_RUNNING.message,
                    Vendor.MENSA,
                ),
                errorCode = BleErrorCode.LOCK_WHILE_ENGINE_RUNNING.code,
            )
        }
        ErrorCode.BLE_DOOR_OPEN_COMMAND_FAILED -> {
            Error(
                EndRentalWithDoorOpenException.invoke(),
                errorCode = BleErrorCode.END_RENTAL_WITH_DOORS_OPEN.code,
            )
        }
        // A vehicle out of range becomes a HARDWARE_CONNECTION_ERROR connection exception tagged
        // with the MENSA vendor.
        ErrorCode.BLE_VEHICLE_NOT_IN_RANGE -> {
            Error(
                BluetoothConnectionException(
                    message = BleErrorCode.HARDWARE_CONNECTION_ERROR.message,
                    error = BleErrorCode.HARDWARE_CONNECTION_ERROR,
                    vendor = Vendor.MENSA
                )
            )
        }
        else -> {
            // This is the fallback for any unlisted code, and it is also what lockImpl and
            // unlockImpl report when sending a command throws.
            Error(
                BluetoothModuleException(
                    message = BleErrorCode.BLE_DISABLED.message,
                    error = BleErrorCode.BLE_DISABLED,
                    vendor = Vendor.MENSA
                )
            )
        }
    }
}
