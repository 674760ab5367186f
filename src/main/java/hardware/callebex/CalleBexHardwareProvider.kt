package hardware.callebex

import analytics.BluetoothEvent
import analytics.BluetoothEvent.AuthorizeDevice
import analytics.BluetoothEvent.AuthorizeDeviceError
import analytics.BluetoothEvent.CloseSession
import analytics.BluetoothEvent.ConnectedToCar
import analytics.BluetoothEvent.ConnectedToCarError
import analytics.BluetoothEvent.ConnectingToCar
import analytics.BluetoothEvent.DeauthorizeDeviceError
import analytics.BluetoothEvent.EnableKey
import analytics.BluetoothEvent.EnableKeyError
import analytics.BluetoothEvent.EndKeyError
import analytics.BluetoothEvent.LockError
import analytics.BluetoothEvent.OpenSession
import analytics.BluetoothEvent.OpenSessionError
import analytics.BluetoothEvent.Scan
import analytics.BluetoothEvent.ScanError
import analytics.BluetoothEvent.SwitchToKey
import analytics.BluetoothEvent.SwitchToKeyError
import analytics.BluetoothEvent.SyncDataError
import analytics.BluetoothEvent.UnlockError
import analytics.BleFlags
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import app.callebex.CalleBexBluetoothApi
import app.environment.ConfigurationLoader
import app.environment.EnvironmentPreferences

import mensa.hardware.codes.RentalErrorCode
import mensa.hardware.codes.RentalErrorCode.*
import com.callebex.sdk.service.CalleBexService
import com.callebex.sdk.service.api.callback.AuthenticateCallback
import com.callebex.sdk.service.api.callback.EnableKeyCallback
import com.callebex.sdk.service.api.enumerator.ApiCode
import com.callebex.sdk.service.api.enumerator.HttpStatus
import com.callebex.sdk.service.api.enumerator.Url
import com.callebex.sdk.service.ble.callback.BleConnectionCallback
import com.callebex.sdk.service.ble.callback.BleListener
import com.callebex.sdk.service.ble.callback.BleScanCallback
import com.callebex.sdk.service.ble.enumerator.BleError
import com.callebex.sdk.service.ble.enumerator.BluetoothState
import com.callebex.sdk.service.core.exception.CoreException
import com.callebex.sdk.service.`object`.request.OtaKeyRequest
import com.callebex.sdk.service.`object`.request.OtaSessionRequest
import com.callebex.sdk.service.`object`.response.OtaKey
import com.callebex.sdk.service.`object`.response.OtaOperation
import com.callebex.sdk.service.`object`.response.OtaState
import com.lordedex.api.rainierotakeys.model.CalleBexToken
import com.lordedex.hardwaresdk.core.enums.BleOperation
import com.lordedex.hardwaresdk.core.enums.Vendor
import com.lordedex.api.offline.NetworkAdapter
import errors.BluetoothError
import exceptions.BleDisabledError
import exceptions.BluetoothConnectionException
import exceptions.ErrorCodeException
import mensa.hardware.api.EventSender
import mensa.hardware.api.RecordStore
import mensa.hardware.api.VehicleClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import app.prefs.PreferenceStore
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import timber.log.Timber
import util.SingletonHolder
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implements VehicleClient on top of the CalleBex SDK service. The constructor is private, so only
 * the companion can create instances. The provider passes itself as `this` into many callback
 * objects, and the internal fields below are readable from elsewhere in the module.
 */
class CalleBexHardwareProvider private constructor(
    private val context: Context,
    internal val eventTracker: EventSender
) : VehicleClient {

    /**
     * Hands the private constructor reference to SingletonHolder, whose factory takes a Context
     * and an EventSender; callers get the provider through this companion instead of constructing
     * it.
     */
    companion object : SingletonHolder<CalleBexHardwareProvider, Context, EventSender>(::CalleBexHardwareProvider)

    /**
     * Becomes true only after onServiceConnected has received a non-null service and configured
     * it, and onServiceDisconnected sets it back to false. While it is false, bindBluetoothService
     * issues a new bindService call; while it is true, binding completes at once.
     */
    internal var bluetoothServiceBound: Boolean = false
    /**
     * The SDK service taken from the binder, and null until the first successful connection.
     * Methods copy it into a local val before checking it, so the smart cast to non-null holds for
     * the rest of the method.
     */
    internal var calleBexService : CalleBexService? = null
    /**
     * Created in syncWithServer. authenticateFor and cancelAccessDevice call it, so running them
     * before syncWithServer throws UninitializedPropertyAccessException.
     */
    private lateinit var apiService: CalleBexBluetoothApi
    /**
     * Last link state as seen by the connect callbacks and the connection-timeout paths;
     * isBleConnected returns it without asking the service.
     */
    internal var bleConnected = false
    /**
     * Whether a key is enabled for the current rental. unlockVehicle sets it on success and skips
     * enabling while it is true. requestKey clears it before ending the key, and
     * checkBluetoothEventIdChanged and cancelAccessDevice also reset it.
     */
    internal var vehicleEnabled = false
    /**
     * Holds the user and environment tokens, the base endpoint and the rental identifiers that the
     * flows write in one call and read in later ones.
     */
    internal var sessionStorage = PreferenceStore(context)
    /**
     * Marks an authentication in flight. authenticateFor sets it on entry and clears it on every
     * synchronous exit and in both Retrofit callbacks. release uses compareAndSet on it so that
     * only one caller starts a background re-authentication.
     */
    internal var authInProgress = AtomicBoolean(false)

    /**
     * Rental identifier set by storeKey and cleared by release and cancelAccessDevice. enableKey
     * stores it as the rental id, and openSession re-enables a key only when it is non-empty.
     */
    internal var sessionIdentifier = ""
    /**
     * Vehicle label set together with sessionIdentifier; it appears only in log messages.
     */
    internal var vehicleIdentifier = ""

    @Synchronized
    internal fun authenticateFor(callback: (BluetoothError) -> Unit, complete: () -> Unit) {
        // Set before any check so that release's compareAndSet sees an authentication in progress;
        // each branch below clears it again.
        authInProgress.set(true)
        val calleBex = calleBexService
        // A key in use blocks re-authentication; the failure branch reports this case as
        // OTA_KEYS_USED_KEY_NOT_NULL.
        val isKeyInUse = calleBex?.usedKey != null
        val isDeviceTokenSet: Boolean = sessionStorage.getAuthToken().isNotEmpty()
        Timber.d("isKeyInUse: $isKeyInUse")
        if (isDeviceTokenSet && !isKeyInUse && NetworkAdapter.isOnline() && calleBex != null) {
            // Read only after the combined condition proved calleBex non-null, so no safe call is
            // needed here.
            val isAuthenticated = calleBex.isAuthenticated
            Timber.d("isAuthenticated: $isAuthenticated")
            if (!isAuthenticated) {
                Timber.d("authenticating started")
                val tokenMap = HashMap<String, String>()
                // The service supplies its device access token, which is sent in the body under
                // device_token. The backend answers with a CalleBexToken carrying the device token
                // used to open the session.
                tokenMap["device_token"] = calleBex.getAccessDeviceToken(true)
                // The first header carries the environment token and the second the user's auth
                // token, both in the JWT form built by the helpers further down.
                apiService.authenticateDeviceToken(
                    sessionStorage.getBaseEndpoint(),
                    getDeviceAuthorizationHeader(),
                    getAuthorizationHeader(),
                    tokenMap
                ).enqueue(object : Callback<CalleBexToken> {
                    // Network or conversion failure. The in-progress flag is cleared before
                    // reporting, so a later release can start a new attempt.
                    override fun onFailure(call: Call<CalleBexToken>, throwable: Throwable) {
                        Timber.d("Authentication error ")
                        authInProgress.set(false)
                        val errorMessage = throwable.message ?: "authenticateCalleBexDeviceToken error"
                        val exception = ErrorCodeException(errorMessage, CALLEBEX_AUTHENTICATE_DEVICE_TOKEN_ERROR)
                        val error = BluetoothError(exception)
                        AuthorizeDeviceError(error).track(eventTracker)
                        callback(error)
                    }

                    override fun onResponse(call: Call<CalleBexToken>, response: Response<CalleBexToken>) {
                        Timber.d("Authentication onResponse")
                        authInProgress.set(false)
                        if (response.body() == null) {
                            Timber.d("Authentication response body is null")
                            val exception = ErrorCodeException(CALLEBEX_AUTHENTICATE_DEVICE_TOKEN_NULL_RESPONSE)
                            val throwable = BluetoothError(exception)
                            AuthorizeDeviceError(throwable).track(eventTracker)
                            callback(throwable)
                        } else if (response.isSuccessful) {
                            Timber.d("Authentication is successful")
                            response.body()?.let { calleBexToken ->
                                AuthorizeDevice().track(eventTracker)
                                Timber.d("""
                                            authenticateCalleBexDeviceToken accessDeviceId: 
                                            ${calleBexToken.getAccessDevice()?.getId().orEmpty()}
                                        """.trimIndent()
                                )
                                // Saves the access device id that deauthenticateImpl later passes
                                // to cancelAccessDevice. A missing id is stored as an empty
                                // string, which sends deauthentication into its blank-id branch.
                                sessionStorage.setBluetoothAccessDeviceId(calleBexToken.getAccessDevice()?.getId().orEmpty())
                                // Chains into openSession with the returned device token. The
                                // caller's callback and complete are passed through, so they fire
                                // on the session result.
                                openSession(calleBexToken.getDeviceToken().orEmpty(), callback, complete)
                            } ?: run {
                                val exception = ErrorCodeException(CALLEBEX_TOKEN_NULL)
                                val throwable = BluetoothError(exception)
                                AuthorizeDeviceError(throwable).track(eventTracker)
                                callback(throwable)
                            }
                        } else {
                            Timber.d("Authentication response body error")
                            val message = response.errorBody().toString()
                            val exception = ErrorCodeException.build(
                                BleOperation.AUTHENTICATE,
                                CALLEBEX_AUTHENTICATE_DEVICE_TOKEN_ERROR_RESPONSE,
                                message
                            )
                            val throwable = BluetoothError(exception)
                            BluetoothEvent.AuthorizeDeviceError(throwable).track(eventTracker)
                            callback(throwable)
                        }
                    }
                })
            } else {
                authInProgress.set(false)
                Timber.d("CalleBex already authenticated, skip authenticate")
                // Already authenticated, so there is no network call and no openSession; the
                // caller continues as if the session were open.
                complete()
            }
        } else {
            // The causes are checked in a fixed order. With no service and no token, the error is
            // CALLEBEX_SERVICE_NULL. With a token, the network online, a service present and a key
            // in use, the error is OTA_KEYS_USED_KEY_NOT_NULL.
            authInProgress.set(false)
            when {
                calleBex == null -> {
                    val exception = ErrorCodeException(CALLEBEX_SERVICE_NULL)
                    val throwable = BluetoothError(exception)
                    AuthorizeDeviceError(throwable).track(eventTracker)
                    callback(throwable)
                }
                !NetworkAdapter.isOnline() -> {
                    val exception = ErrorCodeException.build(BleOperation.AUTHENTICATE, RentalErrorCode.NETWORK_OFFLINE_ERROR)
                    val throwable = BluetoothError(exception)
                    AuthorizeDeviceError(throwable).track(eventTracker)
                    callback(throwable)
                }
                isKeyInUse -> {
                    val exception = ErrorCodeException.build(BleOperation.AUTHENTICATE, RentalErrorCode.OTA_KEYS_USED_KEY_NOT_NULL)
                    val throwable = BluetoothError(exception)
                    AuthorizeDeviceError(throwable).track(eventTracker)
                    callback(throwable)
                }
                else -> {
                    // Reached only when every other condition held, which leaves an empty auth
                    // token, for example after close cleared it.
                    val exception = Exception("No logged in customer")
                    val throwable = BluetoothError(exception)
                    AuthorizeDeviceError(throwable).track(eventTracker)
                    callback(throwable)
                }
            }
        }
    }

    /**
     * Binds CalleBexService when not yet bound and leaves the callbacks to the connection handler.
     * When already bound, it completes at once without re-authenticating.
     */
    @Synchronized
    private fun bindBluetoothService(context: Context, callback: (BluetoothError) -> Unit, complete: () -> Unit) {
        if (!bluetoothServiceBound) {
            Timber.d("bindBluetoothService binding")
            // BIND_AUTO_CREATE creates the service if it is not running. The outcome arrives later
            // in the ServiceConnection built by createServiceConnection, which calls callback or
            // complete.
            Intent(context, CalleBexService::class.java).also { intent ->
                context.bindService(intent, createServiceConnection(callback, complete), Context.BIND_AUTO_CREATE)
            }
        } else {
            Timber.d("bindBluetoothService bound")
            complete()
        }
    }

    /**
     * Asks the backend to cancel the given access device and resets the local rental state.
     */
    private fun cancelAccessDevice(
        accessDeviceId: String,
        callback: (BluetoothError) -> Unit,
        complete: () -> Unit
    ) {
        Timber.d("cancelAccessDevice started")
        try {
            val params = hashMapOf("access_device_id" to accessDeviceId)
            // The request is enqueued, and CancelAccessDeviceCallback receives the response along
            // with the caller's callbacks and this provider.
            apiService.cancelAccessDevice(
                sessionStorage.getBaseEndpoint(),
                getDeviceAuthorizationHeader(),
                getAuthorizationHeader(),
                params
            ).enqueue(CancelAccessDeviceCallback(callback, this, complete))
            // Local cleanup runs right after enqueueing, before the backend answers. The rental
            // event id, rental id, enabled flag and both identifiers are therefore cleared
            // whatever the cancel request's outcome.
            sessionStorage.clearBluetoothAccessDeviceId()
            sessionStorage.clearBluetoothRentalEventId()
            sessionStorage.clearRentalId()
            vehicleEnabled = false
            sessionIdentifier = ""
            vehicleIdentifier = ""
        } catch (e: IOException) {
            val throwable = BluetoothError(e)
            BluetoothEvent.DeauthorizeDeviceError(throwable).track(eventTracker)
            callback(throwable)
        }
    }

    /**
     * Syncs only when the network is up, storage flags a sync as pending and the service exists.
     * Called from the service connection handler and from setSecureMode.
     */
    internal fun retrySyncOnNetwork(connected: Boolean) {
        if (connected && sessionStorage.isSyncPending() && calleBexService != null) {
            syncVehicleData("Retry sync")
        }
    }

    /**
     * Opens the BLE link after checking, in order, that the service exists, a rental event id is
     * stored and the service is authenticated. Every failure is tracked as ConnectedToCarError,
     * with the stored rental event id and the given reference, before the callback runs.
     */
    internal fun connect(
        bluetoothId: Long,
        sessionIdentifierRef: String,
        callback: (BluetoothError) -> Unit,
        complete: () -> Unit
    ) {
        Timber.d("connect started")
        val calleBex = calleBexService
        when {
            calleBex == null -> {
                val error = ErrorCodeException.build(BleOperation.CONNECT, CALLEBEX_SERVICE_NULL)
                val throwable = BluetoothError(error)
                ConnectedToCarError(sessionStorage.getBluetoothRentalEventId(), sessionIdentifierRef, throwable).track(eventTracker)
                callback(throwable)
            }
            // An empty rental event id means no key has been enabled yet, since enableKey is what
            // stores it.
            sessionStorage.getBluetoothRentalEventId().isEmpty()  -> {
                val error = ErrorCodeException.build(BleOperation.CONNECT, CALLEBEX_RENTAL_BLE_EVENT_ID_EMPTY)
                val throwable = BluetoothError(error)
                ConnectedToCarError(sessionStorage.getBluetoothRentalEventId(), sessionIdentifierRef, throwable).track(eventTracker)
                callback(throwable)
            }
            // Only an authenticated service is asked to connect; an unauthenticated one falls
            // through to the else branch and is reported as CALLEBEX_SERVICE_NOT_AUTHENTICATED.
            calleBex.isAuthenticated -> {
                Timber.d("Connecting via Bluetooth")
                // ConnectingToCar is tracked with the stored vehicle id, while the success event
                // below uses the bluetoothId argument.
                ConnectingToCar(sessionStorage.getVehicleId(), sessionStorage.getBluetoothRentalEventId(), sessionIdentifierRef).track(eventTracker)
                // bleConnected is set by whichever callback fires, and both success paths track
                // ConnectedToCar and then call complete.
                calleBex.connect(false, object : BleConnectionCallback() {
                    override fun onBleError(bleError: BleError) {
                        // ALREADY_CONNECTED is treated as success, exactly like onConnected.
                        if (bleError == BleError.ALREADY_CONNECTED) {
                            bleConnected = true
                            Timber.d("connect onBleError : ALREADY_CONNECTED")
                            ConnectedToCar(
                                bluetoothId,
                                sessionStorage.getBluetoothRentalEventId(),
                                sessionIdentifierRef
                            ).track(eventTracker)
                            complete()
                        } else {
                            bleConnected = false
                            Timber.d("connect onBleError : ${bleError.name}")
                            // The error's name and ordinal go into the exception. scanAndConnect
                            // reads vendorErrorCode from such exceptions and schedules another
                            // attempt when it equals BleError.TIME_OUT_CONNECTION's ordinal.
                            val connectionException = BluetoothConnectionException(
                                bleError.name,
                                CALLEBEX_BLE_ERROR,
                                Vendor.CALLEBEX,
                                bleError.ordinal
                            )
                            val throwable = BluetoothError(connectionException)
                            ConnectedToCarError(
                                sessionStorage.getBluetoothRentalEventId(),
                                sessionIdentifierRef,
                                throwable
                            ).track(eventTracker)
                            callback(throwable)
                        }
                    }

                    override fun onConnected() {
                        bleConnected = true
                        Timber.d("connect onConnected")
                        ConnectedToCar(
                            bluetoothId,
                            sessionStorage.getBluetoothRentalEventId(),
                            sessionIdentifierRef
                        ).track(eventTracker)
                        complete()
                    }
                })
            }
            else -> {
                bleConnected = false
                val error = ErrorCodeException.build(BleOperation.CONNECT, CALLEBEX_SERVICE_NOT_AUTHENTICATED)
                val throwable = BluetoothError(error)
                ConnectedToCarError(sessionStorage.getBluetoothRentalEventId(), sessionIdentifierRef, throwable).track(eventTracker)
                callback(throwable)
            }
        }
    }

    /**
     * Builds the ServiceConnection used by bindBluetoothService. On connect, it stores and
     * configures the service and, when a user token exists, authenticates before calling complete.
     */
    private fun createServiceConnection(
        callback: (BluetoothError) -> Unit,
        complete: () -> Unit
    ): ServiceConnection {
        Timber.d("createServiceConnection")
        return object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                Timber.d("onServiceConnected")
                // Only a SekorBinder supplies a service. Any other binder leaves calleBexService
                // unchanged, and if it was never set, the null branch below reports
                // CALLEBEX_SERVICE_NULL.
                if (service is CalleBexService.SekorBinder) {
                    calleBexService = service.service
                }
                // Runs before the null check because retrySyncOnNetwork checks the service itself,
                // so a pending sync resumes as soon as a service is available.
                retrySyncOnNetwork(NetworkAdapter.isOnline())
                val calleBex = calleBexService
                if (calleBex == null) {
                    Timber.d("calleBexServiceConnection calleBexService == null")
                    val exception: Exception = ErrorCodeException(CALLEBEX_SERVICE_NULL)
                    val throwable = BluetoothError(exception)
                    callback(throwable)
                } else {
                    Timber.d("calleBexServiceConnection calleBexService created")
                    // The BLE listener is registered before the environment is configured, so
                    // state changes from here on already trigger reconnects and syncs.
                    registerBleEvents()
                    // The configured environment name is matched to a Url constant by name, and no
                    // configured value falls back to Url.PRODUCTION. A name matching no constant
                    // makes the enum's valueOf throw IllegalArgumentException.
                    val calleBexEnvironment = ConfigurationLoader(context.resources, EnvironmentPreferences.getInstance(context).currentEnvironment())
                        .loadConfiguration().calleBexEnvironment?.let { Url.valueOf(it) } ?: Url.PRODUCTION
                    Timber.d("calleBexEnvironment ${calleBexEnvironment.url}")
                    calleBex.configureEnvironment(calleBexEnvironment)
                    // Set only on this non-null path, so a null service leaves the flag false and
                    // the next syncWithServer binds again.
                    bluetoothServiceBound = true
                    // Without a stored user token there is nothing to authenticate, so the bind
                    // completes directly. With one, complete is wrapped in ServiceReadyAction and
                    // passed as authenticateFor's completion.
                    if (sessionStorage.getAuthToken().isNotEmpty()) {
                        authenticateFor(
                            callback = { callback(it) },
                            complete = ServiceReadyAction(this@CalleBexHardwareProvider, complete)
                        )
                    } else {
                        complete()
                    }
                }
            }
            override fun onServiceDisconnected(name: ComponentName) {
                Timber.d("onServiceDisconnected")
                // Marks the binding as lost so the next syncWithServer binds again.
                bluetoothServiceBound = false
            }
        }
    }

    /**
     * Closes the SDK session, unregisters BLE events and tracks CloseSession before deciding how
     * to release the access device, so the session is closed even when the later steps report an
     * error.
     */
    private fun deauthenticateImpl(callback: (BluetoothError) -> Unit, complete: () -> Unit) {
        Timber.d("deauthenticate started")
        calleBexService?.apply {
            closeSession()
            unregisterBleEvents()
            CloseSession().track(eventTracker)

            val accessDeviceId = sessionStorage.getBluetoothAccessDeviceId()
            // A blank access device id is an error only while a rental id is stored; with no
            // rental there is nothing to cancel, and complete runs.
            if (accessDeviceId.isBlank()) {
                if (sessionStorage.getRentalId().isNotEmpty()) {
                    val error =
                        ErrorCodeException.build(BleOperation.DEAUTHENTICATE, CALLEBEX_ACCESS_DEVICE_ID_NULL)
                    val throwable = BluetoothError(error)
                    DeauthorizeDeviceError(throwable).track(eventTracker)
                    callback(throwable)
                } else {
                    complete()
                }
            } else {
                Timber.d("accessDeviceId: $accessDeviceId")
                // A known access device id is cancelled on the backend, which also clears the
                // local rental state.
                cancelAccessDevice(accessDeviceId, callback, complete)
            }
        } ?: run {
            val exception =
                ErrorCodeException.build(BleOperation.DEAUTHENTICATE, CALLEBEX_SERVICE_NULL)
            val throwable = BluetoothError(exception)
            DeauthorizeDeviceError(throwable).track(eventTracker)
            callback(throwable)
        }
    }

    /**
     * Enables the OTA key whose id is the numeric string sessionIdentifierRef, then switches the
     * service to that key. complete receives the id of the key the service reports as in use.
     */
    private fun enableKey(
        bluetoothId: Long,
        sessionIdentifierRef: String,
        callback: (BluetoothError) -> Unit,
        complete: (Long) -> Unit
    ) {
        if (sessionIdentifierRef.isEmpty()) {
            val exception = ErrorCodeException(
                message = "enableKey otaId is empty",
                code = CALLEBEX_RENTAL_BLE_EVENT_ID_EMPTY
            )
            val throwable = BluetoothError(exception)
            EnableKeyError(
                sessionIdentifierRef,
                sessionIdentifier,
                throwable
            ).track(eventTracker)
            callback(throwable)
        } else {
            val otaId: Long
            // A non-numeric reference such as "12a" makes toLong throw. That error goes straight
            // to the callback, without an EnableKeyError event.
            try {
                otaId = sessionIdentifierRef.toLong()
            } catch (e: Exception) {
                callback(BluetoothError(e))
                return
            }
            Timber.d("otaId: $otaId")

            val calleBex = calleBexService

            if (calleBex == null) {
                val exception = ErrorCodeException(
                    message = "enableKey calleBexService != null ${(calleBexService != null)}",
                    code = CALLEBEX_SERVICE_NULL
                )
                val throwable = BluetoothError(exception)
                EnableKeyError(sessionIdentifierRef, sessionIdentifier, throwable).track(eventTracker)
                callback(throwable)
            } else if (calleBex.isAuthenticated == true) {
                // Builds an enable request for the parsed OTA id, e.g. "42" becomes 42.
                val key = OtaKeyRequest.EnableKeyBuilder(otaId).create()
                calleBexService?.enableKey(
                    key,
                    object : EnableKeyCallback {
                        override fun onEnableKey(otaKey: OtaKey) {
                            Timber.d("enableKey succeeded")
                            // The stored rental event id comes from the key the service returned,
                            // written via toLong().toString(), so 42 is stored as "42". Lock,
                            // unlock, scan and connect all require this value to be non-empty.
                            sessionStorage.setBluetoothRentalEventId(otaKey.otaId.toLong().toString())
                            // The rental id comes from the sessionIdentifier field rather than the
                            // reference, tying the enabled key to the rental set by storeKey.
                            sessionStorage.setRentalId(sessionIdentifier)
                            EnableKey(
                                sessionIdentifierRef,
                                sessionIdentifier
                            ).track(eventTracker)
                            // Continues straight into switchToOtaKey with complete forwarded, so
                            // enabling counts as done only once the switch succeeds.
                            switchToOtaKey(bluetoothId, otaKey, sessionIdentifier, callback, complete)
                        }

                        override fun onApiError(httpStatus: HttpStatus, apiCode: ApiCode) {
                            Timber.d("enableKey failure apiCode = ${apiCode.name} httpStatus = ${httpStatus.name}")
                            // The SDK's API return code is kept as vendorErrorCode, and the HTTP
                            // status name becomes the message.
                            val exception = ErrorCodeException(
                                message = "Enable key ${httpStatus.name}",
                                code = CALLEBEX_API_ERROR,
                                vendor = Vendor.CALLEBEX,
                                vendorErrorCode = apiCode.returnCode
                            )
                            val throwable = BluetoothError(exception)
                            EnableKeyError(
                                sessionIdentifierRef,
                                sessionIdentifier,
                                throwable
                            ).track(eventTracker)
                            callback(throwable)
                        }
                    }
                )
            } else {
                val exception = ErrorCodeException(CALLEBEX_SERVICE_NOT_AUTHENTICATED)
                val throwable = BluetoothError(exception)
                EnableKeyError(sessionIdentifierRef, sessionIdentifier, throwable).track(eventTracker)
                callback(throwable)
            }
        }
    }

    /**
     * Ends the OTA key named by the numeric sessionIdentifierRef. It first checks the reference,
     * the service, an in-use key and authentication, in that order, each failing as EndKeyError.
     */
    private fun endKey(sessionIdentifierRef: String, callback: (BluetoothError) -> Unit, complete: (Long) -> Unit) {
        Timber.d("endKey started")
        if (sessionIdentifierRef.isEmpty()) {
            val throwable =
                ErrorCodeException.build(BleOperation.ENDKEY, CALLEBEX_RENTAL_BLE_EVENT_ID_EMPTY)
            val throwableBluetooth = BluetoothError(throwable)
            EndKeyError(sessionIdentifierRef, sessionIdentifier, throwableBluetooth).track(eventTracker)
            callback(throwableBluetooth)
        } else {
            val calleBex = calleBexService
            if(calleBex == null) {
                val exception = ErrorCodeException.build(
                    BleOperation.ENDKEY, CALLEBEX_SERVICE_NULL
                )
                val throwable = BluetoothError(exception)
                EndKeyError(sessionIdentifierRef, sessionIdentifier, throwable).track(eventTracker)
                callback(throwable)
            }
            else if(calleBex.usedKey == null) {
                val exception =
                    ErrorCodeException.build(BleOperation.ENDKEY, CALLEBEX_USED_KEYS_NULL)
                val throwable = BluetoothError(exception)
                EndKeyError(sessionIdentifierRef, sessionIdentifier, throwable).track(eventTracker)
                callback(throwable)
            }
            else {
                val isAuthenticated = calleBex.isAuthenticated
                if (isAuthenticated) {
                    Timber.d("endKey isCalleBexAuthenticated: $isAuthenticated")
                    // Disconnects from the vehicle before ending the key; EndKeyDisconnect
                    // receives the reference and this provider.
                    calleBex.disconnect(EndKeyDisconnect(sessionIdentifierRef, this))
                    val otaId: Long
                    try {
                        otaId = sessionIdentifierRef.toLong()
                    } catch (e: Exception) {
                        callback(BluetoothError(e))
                        return
                    }
                    Timber.d("endKey otaId: $otaId")
                    val key = OtaKeyRequest.EndKeyBuilder(otaId).create()
                    // Both ids are cleared before the end request is sent, so lock and unlock stop
                    // finding a rental event id immediately, whatever the end result.
                    sessionStorage.clearBluetoothRentalEventId()
                    sessionStorage.clearRentalId()
                    // EndKeyListener receives the caller's callbacks, the reference and this
                    // provider.
                    calleBex.endKey(key, EndKeyListener(callback, sessionIdentifierRef, this, complete))
                } else {
                    val exception = ErrorCodeException.build(
                        BleOperation.ENDKEY, CALLEBEX_SERVICE_NOT_AUTHENTICATED
                    )
                    val throwable = BluetoothError(exception)
                    EndKeyError(sessionIdentifierRef, sessionIdentifier, throwable).track(eventTracker)
                    callback(throwable)
                }
            }
        }
    }

    /**
     * Header built from the user's auth token, e.g. token "abc" gives "JWT abc".
     */
    private fun getAuthorizationHeader(): String = String.format("JWT %s", sessionStorage.getAuthToken())

    /**
     * Same JWT form, built from the environment token stored by syncWithServer.
     */
    private fun getDeviceAuthorizationHeader(): String = "JWT ${sessionStorage.getEnvironmentToken()}"

    /**
     * Ready means a service that is authenticated, idle, holding an in-use key and connected to
     * the vehicle; a null service yields false. scanAndConnectIfDisconnected uses this to skip
     * reconnecting.
     */
    internal fun isVehicleReady(): Boolean {
        val vehicleReady = calleBexService != null &&
                calleBexService?.isAuthenticated == true &&
                !isOperationInProgress() &&
                calleBexService?.usedKey != null &&
                calleBexService?.isConnectedToVehicle ?: false

        return vehicleReady
    }

    /**
     * Starts at true, so a missing service or an IllegalStateException from the SDK counts as
     * busy. That makes scan refuse and isVehicleReady report false.
     */
    private fun isOperationInProgress(): Boolean {
        var inProgress = true
        try {
            inProgress = calleBexService?.isOperationInProgress ?: true
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        return inProgress
    }

    /**
     * Checks the service, authentication and an in-use key. It then locks at once when connected,
     * waits up to 5000 ms while scanning or connecting, or otherwise scans and connects first and
     * locks on completion.
     */
    private fun lock(bluetoothId: Long, callback: (BluetoothError) -> Unit, complete: () -> Unit) {
        Timber.d("lock started")
        val calleBex = calleBexService
        if(calleBex == null) {
            val exception =
                ErrorCodeException.build(BleOperation.LOCK, CALLEBEX_SERVICE_NULL)
            val throwable = BluetoothError(exception)
            LockError(
                bluetoothId,
                sessionStorage.getBluetoothRentalEventId(),
                sessionIdentifier,
                throwable
            ).track(eventTracker)
            callback(throwable)
        }
        else {
            val isAuthenticated = calleBex.isAuthenticated
            if (isAuthenticated) {
                Timber.d("onLock isCalleBexAuthenticated: $isAuthenticated")
                if (calleBex.usedKey == null) {
                    val exception =
                        ErrorCodeException.build(BleOperation.LOCK, CALLEBEX_USED_KEYS_NULL)
                    val throwable = BluetoothError(exception)
                    LockError(
                        bluetoothId,
                        sessionStorage.getBluetoothRentalEventId(),
                        sessionIdentifier,
                        throwable
                    ).track(eventTracker)
                    callback(throwable)
                }
                else {
                    val isConnected = calleBex.isConnectedToVehicle
                    Timber.d("onLock isConnectedToVehicle: $isConnected")
                    // The BLE state picks which of the three branches below runs when the vehicle
                    // is not yet connected.
                    val bleState = calleBex.bluetoothState
                    Timber.d("State = %s", bleState)
                    if (isConnected) {
                        lockViaBluetoothSafely(this, bluetoothId, callback, complete)
                    } else if (bleState == BluetoothState.SCANNING || bleState == BluetoothState.CONNECTING) {
                        // Captured before blocking, so the timeout event carries the identifier as
                        // it was when the wait began.
                        val sessionId =  sessionIdentifier
                        // runBlocking holds the calling thread while AwaitConnectionLoop runs
                        // under a 5000 ms timeout. It receives both callbacks and this provider.
                        runBlocking {
                            try {
                                withTimeout(
                                    5000L,
                                    AwaitConnectionLoop(
                                        this@CalleBexHardwareProvider,
                                        this@CalleBexHardwareProvider,
                                        bluetoothId,
                                        callback,
                                        complete
                                    )
                                )
                            } catch (e: TimeoutCancellationException) {
                                // On timeout, scanning and the link are stopped and bleConnected
                                // is cleared. The failure is reported as
                                // HARDWARE_CONNECTION_TIMEOUT in a ConnectedToCarError event.
                                Timber.d( " Timeout reached for connection")
                                stopScanAndDisconnect()
                                bleConnected = false
                                val exception = BluetoothConnectionException(HARDWARE_CONNECTION_TIMEOUT)
                                val throwable = BluetoothError(exception)
                                ConnectedToCarError(
                                    sessionStorage.getBluetoothRentalEventId(),
                                    sessionId,
                                    throwable
                                ).track(eventTracker)
                                callback(throwable)
                            }
                        }
                    } else {
                        // Scan and connect errors pass through ErrorMapper; the lock runs only
                        // after a successful scan and connect.
                        scanAndConnectImpl(bluetoothId, sessionIdentifier, ErrorMapper(callback), {
                            lockViaBluetoothSafely(this, bluetoothId, callback, complete)
                        })
                    }
                }
            } else {
                val exception =
                    ErrorCodeException.build(BleOperation.LOCK, CALLEBEX_SERVICE_NOT_AUTHENTICATED)
                val throwable = BluetoothError(exception)
                LockError(
                    bluetoothId,
                    sessionStorage.getBluetoothRentalEventId(),
                    sessionIdentifier,
                    throwable
                ).track(eventTracker)
                callback(throwable)
            }
        }
    }

    /**
     * Wraps the lock so an IllegalStateException from the SDK is tracked as a LockError instead of
     * propagating. On that path neither callback nor complete is called.
     */
    internal fun lockViaBluetoothSafely(
        provider: CalleBexHardwareProvider,
        bluetoothId: Long, callback: (BluetoothError) -> Unit,
        complete: () -> Unit) {
        try {
            provider.lockDoorsViaBluetooth(bluetoothId, provider.sessionIdentifier, callback, complete)
        } catch (e: IllegalStateException) {
            provider.handleSwallowedIllegalState(bluetoothId, e, true, provider.sessionIdentifier)
        }
    }

    /**
     * Sends the lock command once a service and a stored rental event id exist. BleLockCallback
     * receives the callbacks, the id, the reference and this provider.
     */
    private fun lockDoorsViaBluetooth(bluetoothId: Long, sessionIdentifierRef: String, callback: (BluetoothError) -> Unit, complete: () -> Unit) {
        Timber.d("lock Locking via Bluetooth")
        val calleBex = calleBexService
        if (calleBex == null ) {
            val exception = ErrorCodeException.build(BleOperation.LOCK, CALLEBEX_SERVICE_NULL)
            val throwable = BluetoothError(exception)
            LockError(bluetoothId, sessionStorage.getBluetoothRentalEventId(), sessionIdentifierRef, throwable).track(eventTracker)
            callback(throwable)
        } else if (sessionStorage.getBluetoothRentalEventId().isEmpty()) {
            val exception =
                ErrorCodeException.build(BleOperation.LOCK, CALLEBEX_RENTAL_BLE_EVENT_ID_EMPTY)
            val throwable = BluetoothError(exception)
            LockError(
                bluetoothId,
                sessionStorage.getBluetoothRentalEventId(),
                sessionIdentifierRef,
                throwable
            ).track(eventTracker)
            callback(throwable)
        } else {
            calleBex.lockDoors(true, BleLockCallback(callback, this, bluetoothId, sessionIdentifierRef, complete))
        }
    }

    /**
     * Tracks an IllegalStateException caught during lock or unlock, with isLock choosing between
     * LockError and UnlockError. Nothing is passed on to the caller.
     */
    private fun handleSwallowedIllegalState(
        bluetoothId: Long,
        e: IllegalStateException,
        isLock: Boolean,
        sessionId: String
    ) {
        Timber.d("Swallowing IllegalStateException." +
                "Scanning/Connecting/Locking/Unlocking \n" +
                "a vehicle while key is being ended will throw an IllegalStateException")
        val throwable = BluetoothError(e)
        if (isLock) {
            LockError(
                bluetoothId,
                sessionStorage.getBluetoothRentalEventId(),
                sessionId,
                throwable
            ).track(eventTracker)
        } else {
            UnlockError(
                bluetoothId,
                sessionStorage.getBluetoothRentalEventId(),
                sessionId,
                throwable
            ).track(eventTracker)
        }
    }

    /**
     * Shared reporting for exceptions caught in switchToOtaKey: it tracks SwitchToKeyError with
     * the OTA id and rental id, then passes the error to the callback.
     */
    private fun reportSwitchKeyError(
        ota: String,
        sessionIdentifierRef: String,
        errorCodeException: ErrorCodeException,
        callback: (BluetoothError) -> Unit
    ) {
        val throwable = BluetoothError(errorCodeException)
        SwitchToKeyError(
            ota,
            sessionIdentifierRef,
            throwable
        ).track(eventTracker)
        callback(throwable)
    }

    /**
     * Opens the SDK session using the device token from the backend. On success it may re-enable
     * the key and then completes.
     */
    internal fun openSession(deviceToken: String, callback: (BluetoothError) -> Unit, complete: () -> Unit) {
        Timber.d("openSession started")

        val calleBex = calleBexService
        if(calleBex == null) {
            val exception = ErrorCodeException(
                message = "openSession with calleBexService == null",
                code = CALLEBEX_SERVICE_NULL
            )
            val throwable = BluetoothError(exception)
            OpenSessionError(throwable).track(eventTracker)
            callback(throwable)
        }
        else {
            Timber.d("calleBexService exists")
            // The session request is built from the access device token.
            calleBex.openSession(
                OtaSessionRequest.AccessDeviceBuilder(deviceToken).create(),
                object : AuthenticateCallback {
                    override fun onAuthenticated() {
                        Timber.d("openSession authenticated")
                        OpenSession()
                            .track(eventTracker)
                        // Re-enables the key only when a rental is known, a rental event id is
                        // stored and no key is marked enabled, e.g. after
                        // checkBluetoothEventIdChanged reset the flag. The stored vehicle id is
                        // passed as bluetoothId.
                        if (sessionIdentifier.isNotEmpty() &&
                            sessionStorage.getBluetoothRentalEventId().isNotEmpty() &&
                            !vehicleEnabled
                        ) {
                            // The empty callbacks mean this re-enable's outcome is not reported,
                            // and complete below runs without waiting for it.
                            unlockVehicle(sessionStorage.getVehicleId(), sessionStorage.getBluetoothRentalEventId(), {}, {})
                        }
                        complete()
                    }

                    override fun onApiError(httpStatus: HttpStatus, errorCode: ApiCode) {
                        Timber.d("openSession API error apiCode = ${errorCode.name} status = ${httpStatus.name}")
                        // The HTTP status name becomes the message and the SDK return code becomes
                        // the vendor code.
                        val exception = ErrorCodeException.build(
                            BleOperation.OPENSESSION,
                            CALLEBEX_API_ERROR,
                            message = httpStatus.name,
                            vendor = Vendor.CALLEBEX,
                            vendorErrorCode = errorCode.returnCode
                        )
                        val throwable = BluetoothError(exception)
                        OpenSessionError(throwable).track(eventTracker)
                        callback(throwable)
                    }
                }
            )
        }
    }

    /**
     * Registers one listener under id 100, the same id unregisterBleEvents removes; the service's
     * return value is only logged.
     */
    internal fun registerBleEvents() {
        Timber.d("Registering for BLE events")
        val registered = calleBexService?.registerBleEvents(100,
            object : BleListener {
                override fun onBluetoothStateChanged(currentState: BluetoothState?,
                                                     previousState: BluetoothState?) {
                    // Only a drop to DISCONNECTED from CONNECTED or CONNECTING counts as a lost
                    // link; leaving SCANNING does not trigger a reconnect.
                    if (currentState == BluetoothState.DISCONNECTED &&
                        (previousState == BluetoothState.CONNECTED ||
                                previousState == BluetoothState.CONNECTING)) {
                        Timber.d("Disconnected from vehicle check rental id")
                        // With a rental id stored, reconnection is attempted using the stored
                        // vehicle id as bluetoothId.
                        if (sessionStorage.getRentalId().isNotEmpty()) {
                            Timber.d("Disconnected, attempting reconnection to vehicle")
                            scanAndConnectIfDisconnected(sessionStorage.getVehicleId(), sessionStorage.getRentalId())
                        }
                    }
                }

                override fun onActionPerformed(operation: OtaOperation?, state: OtaState?) {
                    // Every action the service reports triggers a sync, labelled with the
                    // operation and state.
                    syncVehicleData("Send Synthesis $operation $state")
                }
            }
        )
        Timber.d("Registered BLE events %s", registered)
    }

    /**
     * Scans for the vehicle after checking preconditions in a fixed order. The first failure is
     * tracked as ScanError and returned through the callback.
     */
    private fun scan(sessionIdentifierRef: String, callback: (BluetoothError) -> Unit, complete: () -> Unit) {
        Timber.d("scan started")

        // Holds the first failing precondition. The checks form an else-if chain, so at most one
        // is recorded. The authentication test compares with false, so it matches only a non-null,
        // unauthenticated service.
        var errorCodeException: BluetoothError? = null

        if (calleBexService == null) {
            val exception =
                ErrorCodeException.build(BleOperation.SCAN, CALLEBEX_SERVICE_NULL)
            val throwable = BluetoothError(exception)
            errorCodeException = throwable
            ScanError(
                sessionStorage.getBluetoothRentalEventId(),
                sessionIdentifierRef,
                throwable
            ).track(eventTracker)
        } else if (sessionStorage.getBluetoothRentalEventId().isEmpty()) {
            val exception = ErrorCodeException.build(
                BleOperation.SCAN,
                CALLEBEX_RENTAL_BLE_EVENT_ID_EMPTY
            )
            val throwable = BluetoothError(exception)
            errorCodeException = throwable
            ScanError(
                sessionStorage.getBluetoothRentalEventId(),
                sessionIdentifierRef,
                throwable
            ).track(eventTracker)
        } else if (calleBexService?.isAuthenticated == false) {
            val exception =
                ErrorCodeException.build(BleOperation.SCAN, CALLEBEX_SERVICE_NOT_AUTHENTICATED)
            val throwable = BluetoothError(exception)
            errorCodeException = throwable
            ScanError(
                sessionStorage.getBluetoothRentalEventId(),
                sessionIdentifierRef,
                throwable
            ).track(eventTracker)
        } else if(isOperationInProgress()) {
            val exception =
                ErrorCodeException.build(BleOperation.SCAN, CALLEBEX_SCAN_OPERATION_IN_PROGRESS)
            val throwable = BluetoothError(exception)
            errorCodeException = throwable
            ScanError(
                sessionStorage.getBluetoothRentalEventId(),
                sessionIdentifierRef,
                throwable
            ).track(eventTracker)
        }
        // apply runs only when a precondition failed; the callback is invoked and return leaves
        // before any scan starts.
        errorCodeException?.apply {
            callback(this)
            return
        }

        Timber.d("Started scanning via Bluetooth")
        calleBexService?.scan(object : BleScanCallback() {
            override fun onBleError(bleError: BleError) {
                Timber.d("scan onBleError %s", bleError.name)
                // ALREADY_CONNECTED counts as a successful scan, tracked as Scan, and completes.
                if (bleError == BleError.ALREADY_CONNECTED) {
                    Scan(
                        sessionStorage.getBluetoothRentalEventId(),
                        sessionIdentifierRef
                    ).track(eventTracker)
                    complete()
                } else {
                    // Every other BLE error is reported with code CALLEBEX_SCAN_TIMEOUT, keeping
                    // the actual error's name as the message and its ordinal as the vendor code.
                    val exception = BluetoothConnectionException.build(
                        operation = BleOperation.SCAN,
                        code = CALLEBEX_SCAN_TIMEOUT,
                        message = bleError.name,
                        vendor = Vendor.CALLEBEX,
                        vendorErrorCode = bleError.ordinal
                    )
                    val throwable = BluetoothError(exception)
                    ScanError(
                        sessionStorage.getBluetoothRentalEventId(),
                        sessionIdentifierRef,
                        throwable
                    ).track(eventTracker)
                    callback(throwable)
                }
            }

            override fun onDeviceFound() {
                Timber.d("scan onDeviceFound")
                Scan(
                    sessionStorage.getBluetoothRentalEventId(),
                    sessionIdentifierRef
                ).track(eventTracker)
                complete()
            }
        })
    }

    /**
     * Schedules a reconnection attempt only when the BLE flag is on, the service reports
     * DISCONNECTED and the vehicle is not ready. A null service gives a null state, so nothing is
     * scheduled.
     */
    internal fun scanAndConnectIfDisconnected(bluetoothId:Long, rentalId:String) {
        val scanAndConnectEnabled = BleFlags.isEnabled()
        if (scanAndConnectEnabled) {
            val calleBex = calleBexService
            val previousBluetoothState = calleBex?.bluetoothState
            if (previousBluetoothState == BluetoothState.DISCONNECTED && !isVehicleReady()) {
                // Each scheduled attempt gets its own HandlerThread. The 2000 ms delay spaces out
                // repeats, so a connect that timed out is retried about two seconds later.
                val scanConnectPollThread = HandlerThread("scanConnectPollThread")
                scanConnectPollThread.start()
                Handler(scanConnectPollThread.looper).postDelayed(
                    { scanAndConnectPoll(rentalId, this, bluetoothId, scanConnectPollThread) },
                    2000L
                )
            }
        }
    }

    /**
     * Runs one reconnection attempt on the poll thread and decides from the result whether to
     * schedule another.
     */
    private fun scanAndConnect(
        provider: CalleBexHardwareProvider,
        bluetoothId: Long,
        scanConnectPollThread: HandlerThread,
        rentalId: String
    ) {
        val calleBex = provider.calleBexService
        val bleState = calleBex?.bluetoothState
        // The state is read again after the delay; if the link came back meanwhile, no scan
        // starts.
        if (bleState == BluetoothState.DISCONNECTED) {
            provider.scanAndConnectImpl(
                bluetoothId,
                rentalId,
                { error ->
                    Timber.d("BLE scanAndConnect error " + error.exception.message)
                    // Only a connection exception whose vendor code equals TIME_OUT_CONNECTION's
                    // ordinal schedules another attempt; other errors are only logged, which ends
                    // the retries.
                    if (error.exception is BluetoothConnectionException) {
                        Timber.d("Connection exception found")
                        val timeoutErrorOrdinal: Number? =
                            (error.exception as BluetoothConnectionException).vendorErrorCode
                        if (timeoutErrorOrdinal != null) {
                            val errorOrdinal = timeoutErrorOrdinal.toInt()
                            Timber.d("BleError ordinal %s", errorOrdinal)
                            if (errorOrdinal == BleError.TIME_OUT_CONNECTION.ordinal) {
                                provider.scanAndConnectIfDisconnected(bluetoothId, rentalId)
                            }
                        }
                    }
                    Timber.d("Scan connect error code %s", error.code)
                }, {
                    // Even after success the state is checked again, and a service still reporting
                    // DISCONNECTED gets another attempt.
                    val bleRevalidateState = provider.calleBexService?.bluetoothState
                    if (bleRevalidateState == BluetoothState.DISCONNECTED) {
                        Timber.d("scanAndConnect completed but still disconnected")
                        provider.scanAndConnectIfDisconnected(bluetoothId, rentalId)
                    }
                }
            )
            // quitSafely stops the looper once messages already due are handled; the attempt
            // itself continues through the callbacks passed above.
            scanConnectPollThread.quitSafely()
        }
    }

    /**
     * Target of the delayed Handler post; forwards to scanAndConnect.
     */
    private fun scanAndConnectPoll(rentalId: String, provider: CalleBexHardwareProvider, bluetoothId: Long, scanConnectPollThread: HandlerThread) {
        Timber.d("AttemptScanAndConnect")
        scanAndConnect(provider, bluetoothId, scanConnectPollThread, rentalId)
    }

    /**
     * Chains scan, then connect, and calls complete only when both succeed. Only a DISCONNECTED
     * state starts anything; in any other state, including a null service, neither callback runs.
     */
    private fun scanAndConnectImpl(
        bluetoothId: Long,
        sessionIdentifierRef: String,
        callback: (BluetoothError) -> Unit,
        complete: () -> Unit
    ) {
        Timber.d("scanAndConnectImpl started")
        val calleBex = calleBexService
        val bleState = calleBex?.bluetoothState
        if (bleState == BluetoothState.DISCONNECTED) {
            // Scan errors are passed through ErrorForwarder, while connect errors go to the
            // callback unchanged.
            scan(
                sessionIdentifierRef, ErrorForwarder(callback), {
                connect(
                    bluetoothId,
                    sessionIdentifierRef, {
                        callback(it)
                    }, {
                    complete()
                })
            })
        }
    }

    /**
     * Stops any scan and requests a disconnect, with DisconnectListener receiving the result; both
     * calls are skipped when the service is null.
     */
    internal fun stopScanAndDisconnect() {
        calleBexService?.stopScanning()
        calleBexService?.disconnect(DisconnectListener())
    }

    /**
     * Makes the service use the given OTA key and hands the result to onSwitchToKeyResult. That
     * handler calls complete with the in-use key's id or reports an error through catch.
     */
    internal fun switchToOtaKey(
        bluetoothId: Long,
        otaKey: OtaKey,
        rentalId: String,
        catch: (BluetoothError) -> Unit,
        complete: (Long) -> Unit
    ) {
        Timber.d("switchToKeyCalleBex started")
        val calleBex = calleBexService
        if(calleBex == null) {
            val exception = ErrorCodeException(
                message = "switchToKeyCalleBex: calleBexService == null",
                code = CALLEBEX_SERVICE_NULL
            )
            val throwable = BluetoothError(exception)
            SwitchToKeyError(
                otaKey.otaId.toString(),
                rentalId,
                throwable
            ).track(eventTracker)
            catch(throwable)
        }
        else {
            val isAuthenticated = calleBex.isAuthenticated
            if (!isAuthenticated) {
                val exception =
                ErrorCodeException(CALLEBEX_SERVICE_NOT_AUTHENTICATED)
                val throwable = BluetoothError(exception)
                SwitchToKeyError(
                    otaKey.otaId.toString(),
                    rentalId,
                    throwable
                ).track(eventTracker)
                catch(throwable)
            } else {
                Timber.d("isCalleBexAuthenticated: $isAuthenticated")
                // Exceptions thrown synchronously by switchToKey are mapped here:
                // NullPointerException to SWITCH_TO_KEYS_OTA_KEY_NULL and CoreException to
                // SERVICE_NOT_AUTHENTICATED.
                try {
                    // The SDK's result lambda receives the key now in use, which may be null.
                    calleBex.switchToKey(otaKey) {
                        onSwitchToKeyResult(rentalId, this, complete, bluetoothId, catch, otaKey, it)
                    }
                } catch (e: NullPointerException) {
                    reportSwitchKeyError(
                        otaKey.otaId.toString(),
                        rentalId,
                        ErrorCodeException(CALLEBEX_SWITCH_TO_KEYS_OTA_KEY_NULL),
                        catch
                    )
                } catch (e: CoreException) {
                    reportSwitchKeyError(
                        otaKey.otaId.toString(),
                        rentalId,
                        ErrorCodeException(CALLEBEX_SERVICE_NOT_AUTHENTICATED),
                        catch
                    )
                }
            }
        }
    }

    /**
     * Handles the key returned by switchToKey. Non-null means success; null is reported as
     * SWITCH_TO_KEYS_OTA_KEY_NULL, tagged with the requested key's id.
     */
    private fun onSwitchToKeyResult(
        rentalId: String,
        provider: CalleBexHardwareProvider,
        complete: (Long) -> Unit,
        bluetoothId: Long,
        catch: (BluetoothError) -> Unit,
        otaKey: OtaKey,
        usedKey: OtaKey?
    ) {
        if (usedKey != null) {
            val otaId = usedKey.otaId
            SwitchToKey(
                otaId.toString(),
                rentalId
            ).track(provider.eventTracker)
            // complete runs first and a background reconnection may then be scheduled, so callers
            // do not wait for the BLE link.
            complete(otaId)
            provider.scanAndConnectIfDisconnected(bluetoothId, rentalId)
        } else {
            val exception = ErrorCodeException(CALLEBEX_SWITCH_TO_KEYS_OTA_KEY_NULL)
            val throwable = BluetoothError(exception)
            SwitchToKeyError(
                otaKey.otaId.toString(),
                rentalId,
                throwable
            ).track(provider.eventTracker)
            catch(throwable)
        }
    }

    /**
     * Asks the service to sync vehicle data. A null service is only tracked as SyncDataError and
     * an unauthenticated service does nothing, since this method has no caller callback.
     */
    internal fun syncVehicleData(action: String) {
        Timber.d("syncData action: $action")
        val calleBex = calleBexService
        if (calleBex == null) {
            SyncDataError(
                sessionStorage.getBluetoothRentalEventId(),
                sessionIdentifier,
                BluetoothError(
                    ErrorCodeException(
                        message = "syncData",
                        code = CALLEBEX_SERVICE_NULL
                    ))
            ).track(eventTracker)
        }else if (calleBex.isAuthenticated) {
            // SyncCallback receives the action label and this provider.
            calleBex.syncVehicleData(SyncCallback(action, this))
        }
    }

    /**
     * Checks the service and authentication first. When no key is in use yet, it waits up to 8000
     * ms for one before continuing in unlockWhenConnected.
     */
    private fun unlockViaBluetoothFor(bluetoothId: Long, callback: (BluetoothError) -> Unit, complete: () -> Unit) {
        Timber.d("unlock started")
        val calleBex = calleBexService
        if(calleBex == null){
            val exception =
                ErrorCodeException.build(BleOperation.UNLOCK, CALLEBEX_SERVICE_NULL)
            val throwable = BluetoothError(exception)
            UnlockError(
                bluetoothId,
                sessionStorage.getBluetoothRentalEventId(),
                sessionIdentifier,
                throwable
            ).track(eventTracker)
            callback(throwable)
        }
        else {
            val isCalleBexAuthenticated = calleBex.isAuthenticated
            if (isCalleBexAuthenticated) {
                Timber.d("unlock unlock isCalleBexAuthenticated: $isCalleBexAuthenticated")
                if (calleBex.usedKey == null) {
                    // AwaitKeyLoop receives the service, both callbacks and this provider, and
                    // runs under the timeout while runBlocking holds the calling thread.
                    Timber.d("unlock instant rental, no BLE key enabled, awaiting bluetooth key")
                    runBlocking {
                        try {
                            withTimeout(
                                8000L,
                                AwaitKeyLoop(
                                    this@CalleBexHardwareProvider,
                                    calleBex,
                                    callback,
                                    this@CalleBexHardwareProvider,
                                    bluetoothId,
                                    complete
                                )
                            )
                        } catch (e: TimeoutCancellationException) {
                            // If no key arrived in time, unlockWhenConnected checks again and
                            // reports CALLEBEX_USED_KEYS_NULL when there is still none.
                            Timber.d( " Timeout reached for used key")
                            // Once the wait for a key is over, go on with the unlock on the main thread
                            withContext(Dispatchers.Main) {
                                unlockWhenConnected(callback, this@CalleBexHardwareProvider, bluetoothId, complete, calleBex)
                            }
                        }
                    }
                } else {
                    unlockWhenConnected(callback, this, bluetoothId, complete, calleBex)
                }
            } else {
                val exception =
                    ErrorCodeException.build(BleOperation.UNLOCK, CALLEBEX_SERVICE_NOT_AUTHENTICATED)
                val throwable = BluetoothError(exception)
                UnlockError(
                    bluetoothId,
                    sessionStorage.getBluetoothRentalEventId(),
                    sessionIdentifier,
                    throwable
                ).track(eventTracker)
                callback(throwable)
            }
        }
    }

    /**
     * Unlocks with the in-use key: directly when connected, after waiting up to 5000 ms while
     * scanning or connecting, or after scanAndConnectImpl otherwise. The provider and service are
     * passed in, and all state is read through them.
     */
    internal fun unlockWhenConnected(
        callback: (BluetoothError) -> Unit,
        provider: CalleBexHardwareProvider,
        bluetoothId: Long,
        complete: () -> Unit,
        calleBex: CalleBexService
    ) {
        if (calleBex.usedKey == null) {
            val exception =
                ErrorCodeException.build(BleOperation.UNLOCK, CALLEBEX_USED_KEYS_NULL)
            val throwable = BluetoothError(exception)
            UnlockError(
                bluetoothId,
                provider.sessionStorage.getBluetoothRentalEventId(),
                provider.sessionIdentifier,
                throwable
            ).track(provider.eventTracker)
            callback(throwable)
        } else {
            val isConnected = calleBex.isConnectedToVehicle
            Timber.d("unlock isConnectedToVehicle: $isConnected")
            val bleState = calleBex.bluetoothState
            Timber.d("State = %s", bleState)
            if (isConnected) {
                unlockViaBluetoothSafely(provider, bluetoothId, callback, complete)
            } else if (bleState == BluetoothState.SCANNING || bleState == BluetoothState.CONNECTING) {
                // Captured before blocking, so the timeout event uses the identifier from the
                // start of the wait.
                val sessionId =  provider.sessionIdentifier
                runBlocking {
                    try {
                        withTimeout(
                            5000L,
                            AwaitUnlockConnectionLoop(provider, provider, bluetoothId, callback, complete)
                        )
                    } catch (e: TimeoutCancellationException) {
                        // Same timeout handling as in lock: scanning and the link stop,
                        // bleConnected is cleared and a ConnectedToCarError with
                        // HARDWARE_CONNECTION_TIMEOUT is reported.
                        Timber.d( " Timeout reached for connection")
                        provider.stopScanAndDisconnect()
                        provider.bleConnected = false
                        val exception = BluetoothConnectionException(HARDWARE_CONNECTION_TIMEOUT)
                        val throwable = BluetoothError(exception)
                        ConnectedToCarError(
                            provider.sessionStorage.getBluetoothRentalEventId(),
                            sessionId,
                            throwable
                        ).track(provider.eventTracker)
                        callback(throwable)
                    }
                }
            } else {
                // Scan or connect errors are rewrapped in a new BluetoothError holding only the
                // original exception; a successful connect leads into the unlock.
                provider.scanAndConnectImpl(
                    bluetoothId,
                    provider.sessionIdentifier,
                    { error ->
                        callback(BluetoothError(error.exception))
                    }, {
                        provider.unlockViaBluetoothSafely(provider,
                            bluetoothId,
                            callback,
                            complete
                        )
                    }
                )
            }
        }
    }

    /**
     * Same guard as lockViaBluetoothSafely: an IllegalStateException is tracked as UnlockError,
     * and neither callback nor complete runs.
     */
    internal fun unlockViaBluetoothSafely(provider: CalleBexHardwareProvider, bluetoothId: Long, callback: (BluetoothError) -> Unit, complete: () -> Unit) {
        try {
            provider.unlockViaBluetooth(bluetoothId, provider.sessionIdentifier, callback, complete)
        } catch (e: IllegalStateException) {
            provider.handleSwallowedIllegalState(bluetoothId, e, false, provider.sessionIdentifier)
        }
    }

    /**
     * Sends the unlock command once a service and a stored rental event id exist. UnlockCallback
     * receives the id, this provider, the reference and both callbacks.
     */
    private fun unlockViaBluetooth(bluetoothId: Long, sessionIdentifierRef: String, callback: (BluetoothError) -> Unit, complete: () -> Unit) {
        Timber.d("unlock Unlocking via Bluetooth")
        val calleBex = calleBexService
        if(calleBex == null){
            val exception =
                ErrorCodeException.build(BleOperation.UNLOCK, CALLEBEX_SERVICE_NULL)
            val throwable = BluetoothError(exception)
            UnlockError(bluetoothId, sessionStorage.getBluetoothRentalEventId(), sessionIdentifierRef, throwable).track(eventTracker)
            callback(throwable)
        }
        else if (sessionStorage.getBluetoothRentalEventId().isEmpty()) {
            val exception =
                ErrorCodeException.build(BleOperation.UNLOCK, CALLEBEX_RENTAL_BLE_EVENT_ID_EMPTY)
            val throwable = BluetoothError(exception)
            UnlockError(
                bluetoothId,
                sessionStorage.getBluetoothRentalEventId(),
                sessionIdentifierRef,
                throwable
            ).track(eventTracker)
            callback(throwable)
        }
        else {
            Timber.d("unlock calleBexService exists")
            calleBex.unlockDoors(
                true,
                UnlockCallback(
                    bluetoothId,
                    this,
                    sessionIdentifierRef,
                    complete,
                    callback
                )
            )
        }
    }

    /**
     * Removes the listener registered under id 100 by registerBleEvents.
     */
    private fun unregisterBleEvents() {
        Timber.d("Unregister BLE events")
        calleBexService?.unregisterBleEvent(100)
    }

    /**
     * Clears vehicleEnabled when the rental is unchanged but a different event id arrives, so
     * unlockVehicle enables the new key. For example, sessionIdentifier "R1", stored rental "R1",
     * stored event "55" and incoming "56" reset the flag.
     */
    private fun checkBluetoothEventIdChanged(bluetoothEventId: String) {
        val currentRentalEventId = sessionStorage.getRentalId()
        val rentalEventId = sessionStorage.getBluetoothRentalEventId()
        if (sessionIdentifier == currentRentalEventId
            && rentalEventId.isNotEmpty()
            && bluetoothEventId != rentalEventId
        ) {
            Timber.d("Bluetooth event id changed to: $bluetoothEventId")
            vehicleEnabled = false
        }
    }

    /**
     * Stores the user token before authenticating, because authenticateFor reads it from storage.
     */
    override fun connectToVehicle(authToken: String, bluetoothEventId: String?, catch: (BluetoothError) -> Unit, complete: () -> Unit) {
        sessionStorage.setAuthToken(authToken)
        authenticateFor(catch, complete)
    }

    /**
     * Delegates to deauthenticateImpl, which closes the session and releases the access device.
     */
    override fun disconnectFromVehicle(catch: (BluetoothError) -> Unit, complete: () -> Unit) {
        deauthenticateImpl(catch, complete)
    }

    /**
     * Ends the key only when one is marked enabled. The flag is cleared before the request, so a
     * repeated call completes at once as already disabled.
     */
    override fun requestKey(bluetoothEventId: String, catch: (BluetoothError) -> Unit, complete: () -> Unit) {
        if (vehicleEnabled) {
            vehicleEnabled = false
            endKey(
                bluetoothEventId,
                { error ->
                    Timber.d(
                        """
                        disable FAIL for vehicle with 
                        VIN: $vehicleIdentifier
                        cause ${error.exception.message}
                        """.trimIndent()
                    )
                    catch(error)
                }, { _ ->
                    Timber.d(
                        """
                        disableVehicle disable vehicle with LP: 
                        $vehicleIdentifier
                        """.trimIndent()
                    )
                    // The key id that endKey passes to its completion is ignored here.
                    complete()
                }
            )
            // Cleared right after endKey starts, without waiting for its result.
            sessionStorage.clearRentalId()
        } else {
            Timber.d("Vehicle already disabled")
            complete()
        }
    }

    /**
     * Keeps the identifiers in memory only; release clears them again.
     */
    override fun storeKey(bluetoothId: Long, sessionIdentifier: String, vehicleIdentifier: String) {
        this.sessionIdentifier = sessionIdentifier
        this.vehicleIdentifier = vehicleIdentifier
    }

    /**
     * Creates apiService and stores the endpoint and environment token that authentication and
     * deauthentication read, so this call must come first. It then binds the service, whose
     * connection handler drives authentication. The nullable callbacks are wrapped in
     * ResultForwarder and ActionWrapper before binding.
     */
    override fun syncWithServer(retrofit: Retrofit, baseEndpoint: String, environmentToken: String, callback: ((BluetoothError) -> Unit)?, complete: (() -> Unit)?) {
        apiService = retrofit.create(CalleBexBluetoothApi::class.java)
        sessionStorage.setBaseEndpoint(baseEndpoint)
        sessionStorage.setEnvironmentToken(environmentToken)
        Timber.d("isBluetoothServiceBound: $bluetoothServiceBound")
        bindBluetoothService(context, ResultForwarder(callback), ActionWrapper(complete))
    }

    override fun unlockVehicle(bluetoothId: Long, bluetoothEventId: String, catch: (BluetoothError) -> Unit, complete: () -> Unit) {
        // Runs first, so a changed event id resets the enabled flag and the key below is enabled
        // again.
        checkBluetoothEventIdChanged(bluetoothEventId)
        if (!vehicleEnabled) {
            // The flag is set only after enableKey and the key switch succeed; on failure it stays
            // false, so the next call tries again.
            enableKey(bluetoothId, bluetoothEventId, { error ->
                Timber.d(
                    """
                    enable FAIL for vehicle with
                    VIN: $vehicleIdentifier
                    cause ${error.exception.message}
                    """.trimIndent()
                )
                catch(error)
            }, { _ ->
                vehicleEnabled = true
                Timber.d(
                    """
                    enableVehicle enable vehicle with VIN:
                    $vehicleIdentifier
                    """.trimIndent()
                )
                // The rental id is saved again after a successful enable; enableKey's own success
                // path already stored it.
                sessionStorage.setRentalId(sessionIdentifier)
                complete()
            })
        } else {
            Timber.d("Vehicle already enabled")
            complete()
        }
    }

    /**
     * Clears only the user token. Later authenticateFor calls with a service present, online and
     * no key in use then fail with "No logged in customer".
     */
    override fun close() {
        sessionStorage.clearAuthToken()
    }

    /**
     * Returns the cached flag set by the connect and timeout paths.
     */
    override fun isBleConnected(): Boolean {
        return bleConnected
    }

    /**
     * BleFlags gates the BLE path. When it is off, a BleDisabledError goes to catch first and is
     * tracked afterwards.
     */
    override fun lockVehicle(bluetoothId: Long, catch: (BluetoothError) -> Unit, complete: () -> Unit) {
        val unlockEnabled = BleFlags.isEnabled()
        if (unlockEnabled) {
            unlockViaBluetoothFor(bluetoothId, catch, complete)
        } else {
            Timber.d("unlock BLE disabled")
            val exception = BleDisabledError.create(BleOperation.UNLOCK)
            val throwable = BluetoothError(exception)
            catch(throwable)
            UnlockError(bluetoothId, sessionStorage.getBluetoothRentalEventId(), sessionIdentifier, throwable).track(eventTracker)
        }
    }

    /**
     * Forgets the rental identifiers. If the service is present but not authenticated, it starts a
     * background authentication with empty callbacks.
     */
    override fun release() {
        sessionIdentifier = ""
        vehicleIdentifier = ""
        // compareAndSet claims the in-progress flag, so only one caller can start authentication.
        // authenticateFor then clears the flag again when it finishes.
        if (calleBexService != null && calleBexService?.isAuthenticated == false && authInProgress.compareAndSet(false,true)) {
            authenticateFor({}, {})
        }
    }

    /**
     * Network change hook; regaining the network resumes a pending sync.
     */
    override fun setSecureMode(connected: Boolean) {
        Timber.d("onNetworkStatusChange. Connected: $connected")
        retrySyncOnNetwork(connected)
    }

    /**
     * Gated by the same BleFlags check. When it is off, a BleDisabledError goes to catch and is
     * then tracked as LockError.
     */
    override fun toggleTrunk(bluetoothId: Long, catch: (BluetoothError) -> Unit, complete: () -> Unit, activate: Boolean) {
        val lockEnabled = BleFlags.isEnabled()
        if (lockEnabled) {
            lock(bluetoothId, catch, complete)
        } else {
            Timber.d("lock BLE disabled")
            val exception = BleDisabledError.create(BleOperation.LOCK)
            val throwable = BluetoothError(exception)
            catch(throwable)
            LockError(
                bluetoothId,
                sessionStorage.getBluetoothRentalEventId(),
                sessionIdentifier,
                throwable
            ).track(eventTracker)
        }
    }

    override fun fetchVehicleInfo(catch: (BluetoothError) -> Unit, complete: () -> Unit) {
    }

    override fun setAutoConnect(autoConnect: Boolean) {
    }

    override fun setListener(cacheManager: RecordStore) {
    }

    override fun readVersion(catch: (BluetoothError) -> Unit, complete: () -> Unit) {
    }

    override fun observeBleConnection(bleConnectionChanged: (Boolean) -> Unit) {
    }

    override fun getRequestHeaders(): MutableMap<String, String>? {
        return null
    }
}
