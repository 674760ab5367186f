/*
 * Wraps the KAAS vehicle-key SDK in a singleton that connects to a car over Bluetooth, opens and
 * closes key sessions, selects a virtual key and sends lock and unlock commands. init must run
 * first, because it fills the lateinit fields that the handlers read and it initialises
 * KAAS.shared. Each public operation turns an SDK call into an RxJava Single, subscribes, and
 * sends the outcome to a private on... handler. That handler wraps the outcome in a Log2 or Error
 * action, with complete or catch as its callback, and passes it to handle with the event sender.
 * Opening a session needs a device token, which requestSessionToken obtains from the ACCM API
 * before openSession uses it.
 */
package carkey

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

import com.continental.kaas.library.KAAS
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
import com.lordedex.hardwaresdk.continentalaccm.model.ContinentalSessionToken
import com.lordedex.hardwaresdk.continentalaccm.networking.ContinentalACCMApiService

import app.accm.action.ActionResult.Error
import app.accm.action.ActionResult.Log2
import app.accm.action.handle

import analytics.BluetoothEvent.CloseSession
import analytics.BluetoothEvent.EnableKey
import analytics.BluetoothEvent.Lock
import analytics.BluetoothEvent.OpenSession
import analytics.BluetoothEvent.Unlock

import app.prefs.PreferenceStore
import connection.BluetoothEvent
import errors.BluetoothError
import mensa.hardware.codes.RentalErrorCode
import mensa.hardware.api.EventSender

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import retrofit2.Response
import timber.log.Timber

/**
 * Because this is an object, all callers share one set of injected collaborators and one BLE
 * subscription.
 */
object ContinentalCarKeyManager {

    /**
     * Supplies the base endpoint and the environment and auth tokens that go into the JWT headers.
     * Reading any of these lateinit fields before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var authUtils: PreferenceStore
    private lateinit var apiService: ContinentalACCMApiService
    private lateinit var analyticsHandler: EventSender

    // observeBleState subscribes only once, until stopObservingBle disposes it
    private var bleSubscription: Disposable? = null

    /**
     * A successful ConnectionResult runs complete through Log2. An unsuccessful one becomes an
     * Error with CONTINENTAL_ACCM_CONNECTED_TO_CAR_ERROR, tagged with the key id and with the
     * rental id in the vin field, and catch as its callback.
     */
    private fun onConnectResult(complete: () -> Unit,
                                bluetoothEventId: String?,
                                rentalId: String?,
                                `catch`: (BluetoothError) -> Unit,
                                connectionResult: ConnectionResult) {
        if (connectionResult.isSuccessful){
            Log2(
                logMessage = "Connected to device",
                callback = complete
            ).handle(analyticsHandler)
        } else {
            Error(
                errorMessage = "Error on connect",
                errorCode = RentalErrorCode.CONTINENTAL_ACCM_CONNECTED_TO_CAR_ERROR,
                keyId = bluetoothEventId,
                vin = rentalId,
                callback = `catch`
            ).handle(analyticsHandler)
        }
    }

    /**
     * Handles a thrown connect failure the same way as an unsuccessful result, but keeps the
     * throwable as the cause.
     */
    private fun onConnectError(
            bluetoothEventId: String?,
            rentalId: String?,
            `catch`: (BluetoothError) -> Unit, throwable: Throwable?
    ) {
        Error(
            cause = throwable, errorMessage = "Error on connect",
            errorCode = RentalErrorCode.CONTINENTAL_ACCM_CONNECTED_TO_CAR_ERROR,
            keyId = bluetoothEventId,
            vin = rentalId,
            callback = `catch`
        ).handle(analyticsHandler)
    }

    /**
     * Exchanges the SDK's session request token for a device token. The request runs on the io
     * scheduler and its result is delivered on the main thread. Both auth headers are built as the
     * text "JWT " followed by the stored token.
     */
    private fun fetchDeviceToken(sessionRequest: SessionRequest): Single<ContinentalSessionToken> {
        Timber.d("Got session request token")
        // Send the token to the server to get a device token
        return apiService.authenticateDeviceToken(
            authUtils.getBaseEndpoint(),
            "JWT ${authUtils.getEnvironmentToken()}",
            "JWT ${authUtils.getAuthToken()}",
            mapOf("session_request_token" to sessionRequest.token)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Receives the two-argument subscribe callback, so in RxJava either the token is set or the
     * throwable is. A token object whose deviceToken is null or empty is treated like an error and
     * goes to catch with no error code. Only a non-empty string reaches complete.
     */
    private fun onAccessTokenReceived(
            `catch`: (BluetoothError) -> Unit,
            complete: (deviceToken: String) -> Unit,
            deviceToken: ContinentalSessionToken?,
            throwable: Throwable?
    ) {
        if (deviceToken != null && !deviceToken.deviceToken.isNullOrEmpty()) {
            Log2(
                logMessage = "Got access device token",
                callback = { complete(deviceToken.deviceToken)}
            ).handle(analyticsHandler)
        } else {
            Error(
                cause = throwable, errorMessage = "Error creating session",
                callback = `catch`
            ).handle(analyticsHandler)
        }
    }

    /**
     * When a link exists this returns the SDK's disconnect result. When there is none it emits
     * true, so disconnect reports success without calling the SDK.
     */
    private fun disableDeviceIfConnected(connected: Boolean): Single<Boolean> =
        if (connected) {
            KAAS.shared.disconnect().reactivex()
        } else {
            Single.just(true)
        }

    /**
     * A false disconnect result is reported with a null error code, unlike the connect failures.
     */
    private fun onDisconnectResult(
            complete: () -> Unit,
            bluetoothEventId: String?,
            rentalId: String?,
            `catch`: (BluetoothError) -> Unit,
            isDisconnected: Boolean
    ) {
        if (isDisconnected) {
            Log2("Disconnected to device", callback = complete).handle(
                analyticsHandler
            )
        } else {
            Error(
                errorMessage = "Error disconnecting from car",
                errorCode = null, keyId = bluetoothEventId, vin = rentalId, callback = `catch`
            ).handle(analyticsHandler)
        }
    }

    private fun onDisconnectError(
        bluetoothEventId: String?,
        rentalId: String?,
        `catch`: (BluetoothError) -> Unit, throwable: Throwable?
    ) {
        Error(
            cause = throwable, errorMessage = "Error disconnecting from car",
            errorCode = null, keyId = bluetoothEventId, vin = rentalId, callback = `catch`
        ).handle(analyticsHandler)
    }

    /**
     * Failure to list keys shares CONTINENTAL_ACCM_VIRTUAL_KEY_SELECT_ERROR with the select
     * failures, so the code alone does not tell these steps apart.
     */
    private fun onVirtualKeysError(
        bluetoothEventId: String,
        rentalId: String,
        `catch`: (BluetoothError) -> Unit,
        error: Throwable?
    ) {
        Error(
            cause = error, errorMessage = "Error getting virtual keys",
            errorCode = RentalErrorCode.CONTINENTAL_ACCM_VIRTUAL_KEY_SELECT_ERROR,
            keyId = bluetoothEventId, vin = rentalId, callback = `catch`
        ).handle(analyticsHandler)
    }


    /**
     * An empty list fails with CONTINENTAL_ACCM_NO_VIRTUAL_KEYS_ERROR. A non-empty list with no
     * match passes null on to selectVirtualKey, which reports it. For keys with ids "a" and "b"
     * and bluetoothEventId "b", the second key is chosen, and null entries are skipped by the safe
     * call.
     */
    private fun onVirtualKeysReceived(
            bluetoothEventId: String,
            rentalId: String,
            `catch`: (BluetoothError) -> Unit,
            complete: () -> Unit,
            virtualKeys: List<VirtualKey?>
    ) {
        Timber.d("Got virtual keys")
        if (virtualKeys.isNotEmpty()) {
            // Find the virtual key whose id matches the bluetooth event id
            val selectedKey = virtualKeys.firstOrNull { it?.id == bluetoothEventId }
            val selectedVK: SelectVirtualKeyRequest? = selectedKey?.let {
                Timber.d("Found a matching virtual key")
                // User authentication is switched off on the key object before the request is
                // built from it, so the request carries that setting.
                it.setEnableUserAuthenticated(false)
                SelectVirtualKeyRequest.fromVirtualKey(it)
            }
            selectVirtualKey( selectedVK, bluetoothEventId, rentalId, `catch`, complete)
        } else {
            Error(
                errorMessage = "No virtualkeys found",
                errorCode = RentalErrorCode.CONTINENTAL_ACCM_NO_VIRTUAL_KEYS_ERROR,
                keyId = bluetoothEventId, vin = rentalId, callback = `catch`
            ).handle(analyticsHandler)
        }
    }

    /**
     * A present key runs complete. No key, or an error, runs catch with no error code.
     * unlockWithCheck relies on this split to decide whether the key must be enabled first.
     */
    private fun onSelectedKeyResult(
        complete: () -> Unit,
        `catch`: (BluetoothError) -> Unit,
        selectedVK: VirtualKey?,
        throwable: Throwable?
    ) {
        if (selectedVK != null) {
            Log2("Virtual key is selected", callback = complete).handle(
                analyticsHandler
            )
        } else {
            Error(
                cause = throwable, errorMessage = "No virtual key selected",
                callback = `catch`
            ).handle(analyticsHandler)
        }

    }

    /**
     * The context is cast to Application, so passing an Activity or any other non-Application
     * context throws ClassCastException. The SDK is configured with debug mode allowed and with a
     * debug logger.
     */
    fun init (context: Context, apiService: ContinentalACCMApiService, authUtils: PreferenceStore, analyticsHandler: EventSender)
    {
        this.apiService = apiService
        this.authUtils = authUtils
        this.analyticsHandler = analyticsHandler
        val config: KAAS.Config = KAAS.Config(context as Application)
            .allowDebugMode()
            .setLogger(DebugTree())
        KAAS.shared.init(config)
        // Logged only after KAAS.shared.init returns, so the event marks the end of setup.
        Log2("Initialization complete")
            .handle(analyticsHandler)
    }

    @SuppressLint("CheckResult")
    fun connect(
            bluetoothEventId: String?,
            rentalId: String?,
            `catch`: (BluetoothError) -> Unit,
            complete: () -> Unit
    ) {
        // The returned Disposable is dropped, which is what the CheckResult suppression covers.
        // The attempt therefore runs until the SDK emits a result or an error.
        KAAS.shared.connect()   // Connect to the car
            .reactivex()
            .subscribe(    {
                connectionResult ->
                onConnectResult(
                    complete,
                    bluetoothEventId,
                    rentalId,
                    `catch`,
                    connectionResult
                )
            },
            {

                throwable ->
                onConnectError(
                    bluetoothEventId,
                    rentalId,
                    `catch`, throwable
                )
            })
    }

    /**
     * Sends UNLOCK_AND_DISABLE_IMMOBILIZER when isSessionOpen is true, and LOCK followed by
     * ENABLE_IMMOBILIZER when it is false. For example, with isSessionOpen false and no selected
     * key, the calls run in this order: virtualKeys, selectVirtualKey, LOCK, ENABLE_IMMOBILIZER.
     */
    fun unlockWithCheck(
        bluetoothEventId: String,
        rentalId: String,
        vehicleId: Long,
        `catch`: (BluetoothError) -> Unit,
        complete: () -> Unit,
        isSessionOpen: Boolean
    ) {
        // The first lambda fills checkSelectedKey's catch parameter and ignores the
        // BluetoothError. It runs when no key is selected or the lookup fails, enables the key,
        // and sends the command only after selection succeeds. The second lambda is complete and
        // sends the command at once.
        checkSelectedKey(
            {
                // No key selected yet: enable it first, then send the command
                enableKey(bluetoothEventId, rentalId, `catch`) {
                    if (isSessionOpen) {
                        unlockVehicle(bluetoothEventId, rentalId, vehicleId, `catch`, complete)
                    } else {
                        lockCar(bluetoothEventId, rentalId, vehicleId, `catch`, complete)
                    }
                }
            },
            {
                if (isSessionOpen) {
                    unlockVehicle(bluetoothEventId, rentalId, vehicleId, `catch`, complete)
                } else {
                    lockCar(bluetoothEventId, rentalId, vehicleId, `catch`, complete)
                }
            }
        )
    }

    /**
     * flatMap sends the SDK's session request token to the ACCM API through fetchDeviceToken. An
     * error in either step reaches onAccessTokenReceived as a throwable with a null token, so both
     * are reported as "Error creating session".
     */
    @SuppressLint("CheckResult")
    fun requestSessionToken(
            `catch`: (BluetoothError) -> Unit,
            complete: (deviceToken: String) -> Unit
    ) {
        KAAS.shared.createSessionRequestToken()
            .reactivex()
            .flatMap { sessionRequest ->
            // Exchange the session request token for a device token from the ACCM cloud
                fetchDeviceToken(sessionRequest)
        }.subscribe { deviceToken: ContinentalSessionToken?, throwable: Throwable? ->
                onAccessTokenReceived( `catch`, complete, deviceToken, throwable)
            }
    }

    /**
     * The link state is checked first, so the SDK is asked to disconnect only while connected.
     * subscribeOn(io) applies to the whole chain, and no observeOn follows, so the callbacks are
     * not moved to the main thread here, unlike in openSession.
     */
    @SuppressLint("CheckResult")
    fun disconnect(
            bluetoothEventId: String?,
            rentalId: String?,
            `catch`: (BluetoothError) -> Unit,
            complete: () -> Unit
    ) {

        KAAS.shared.isConnected()
            .reactivex()
            .flatMap {
            connected ->
                disableDeviceIfConnected(connected)
        }
            .subscribeOn(Schedulers.io())
        .subscribe(
            { isDisconnected -> onDisconnectResult(complete, bluetoothEventId, rentalId, `catch`, isDisconnected) },
            {throwable -> onDisconnectError(bluetoothEventId, rentalId, `catch`, throwable) }
        )
    }

    /**
     * If the SDK already reports an open session, complete runs through Log2 with the OpenSession
     * action and no SDK call is made. Otherwise the given token is wrapped in a SessionResponse,
     * and the result is handled on the main thread.
     */
    fun openSession(
            sessionToken: String,
            `catch`: (BluetoothError) -> Unit,
            complete: () -> Unit
    ) {
        if (KAAS.shared.isSessionOpened()) {
            Log2(
                logMessage = "Session already open",
                action = OpenSession(),
                callback = complete
            ).handle(analyticsHandler)
        } else {
            KAAS.shared.openSession(SessionResponse.with(sessionToken))
                .reactivex()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { openSessionResult: OpenSessionResult?,
                             throwable: Throwable? ->
                    onOpenSessionResult(complete, `catch`, openSessionResult, throwable)
                }
        }
    }

    /**
     * Closes the SDK session and then disables the device token on the ACCM API. disableDevice
     * runs whenever closeSession emits, whatever the value, and an error from either step goes to
     * onSessionCloseError.
     */
    @SuppressLint("CheckResult")
    fun closeSessionAsync(`catch`: (BluetoothError) -> Unit, complete: () -> Unit) {
        KAAS.shared.closeSession()
            .reactivex()
            .flatMap { openSessionResult -> disableDevice(openSessionResult) }
            .subscribe(
                { disableResult -> onSessionClosed(complete, disableResult) },
                { error -> onSessionCloseError(`catch`, error) }
            )
    }

    /**
     * Clearing the field lets a later observeBleState call subscribe again. When nothing is being
     * observed, the call has no effect.
     */
    fun stopObservingBle() {
        bleSubscription?.dispose()
        bleSubscription = null
    }

    /**
     * complete is carried through onVirtualKeysReceived and selectVirtualKey, and runs only after
     * the SDK confirms that the matching key is selected.
     */
    @SuppressLint("CheckResult")
    fun enableKey(bluetoothEventId: String, rentalId: String,  `catch`: (BluetoothError) -> Unit,
                  complete: () -> Unit) {
        Timber.d("Enable key = %s", bluetoothEventId)
        KAAS.shared.virtualKeys
            .reactivex()
            .subscribe(
                { keys -> onVirtualKeysReceived(bluetoothEventId, rentalId, `catch`, complete, keys) },
                {error -> onVirtualKeysError(bluetoothEventId, rentalId, `catch`, error) })
    }

    /**
     * Asks the SDK for its currently selected key and forwards either the key or the error to
     * onSelectedKeyResult.
     */
    fun checkSelectedKey(
        `catch`: (BluetoothError) -> Unit,
        complete: () -> Unit
    ) {
        KAAS.shared.selectedVirtualKey
            .reactivex()
            .subscribe { selectedVK: VirtualKey?, error: Throwable? ->
                onSelectedKeyResult(
                    complete,
                    `catch`,
                    selectedVK,
                    error
                )
            }
    }

    /**
     * Only the callback from the first call is registered. A different callback passed while
     * bleSubscription is set never receives events.
     */
    @SuppressLint("CheckResult")
    fun observeBleState(callback: (BluetoothEvent) -> Unit) {
        if (bleSubscription == null) {
            bleSubscription = KAAS.shared.connectionStateChanged()
                .reactivex()
                .subscribe(
                    { bleConnectionState: BleConnectionState -> onBleStateChanged(callback, bleConnectionState) }
                ) { error: Throwable? -> onBleError(error) }
        }
    }

    private fun onBleStateChanged(
        callback: (BluetoothEvent) -> Unit,
        connectionState: BleConnectionState
    ) {
        // Every state other than CONNECTED and CONNECTING is reported as DisconnectedEvent.
        val bleEvent = when ( connectionState) {
            BleConnectionState.CONNECTED -> { BluetoothEvent.Connected }
            BleConnectionState.CONNECTING -> { BluetoothEvent.Connecting }
            else -> { BluetoothEvent.DisconnectedEvent }
        }
        callback(bleEvent)
    }

    /**
     * An error ends the stream, but bleSubscription stays non-null, so observeBleState will not
     * subscribe again until stopObservingBle runs.
     */
    private fun onBleError(error: Throwable?) {
        Timber.d("Error observing bluetooth changes ${error?.message}")
    }

    /**
     * Only a non-null result whose isSuccessful is true counts as success. A null result, a false
     * flag or a thrown error is reported as CONTINENTAL_ACCM_SESSION_CREATION_ERROR.
     */
    private fun onOpenSessionResult(
        complete: () -> Unit,
        `catch`: (BluetoothError) -> Unit,
        openSessionResult: OpenSessionResult?,
        throwable: Throwable?
    ) {
        if (openSessionResult?.isSuccessful == true) {
            Log2("Session created", OpenSession(), complete)
                .handle(analyticsHandler)
        } else {
            Error(throwable, "Error creating session",
                RentalErrorCode.CONTINENTAL_ACCM_SESSION_CREATION_ERROR, callback = `catch`)
                .handle(analyticsHandler)
        }
    }

    /**
     * A null request means no key matched bluetoothEventId, and that case is reported without
     * calling the SDK.
     */
    private fun selectVirtualKey(
        selectedKey: SelectVirtualKeyRequest?,
        bluetoothEventId: String,
        rentalId: String,
        `catch`: (BluetoothError) -> Unit,
        complete: () -> Unit
    ) {
        Timber.d("Selecting virtual key")
        if (selectedKey != null) {
            KAAS.shared.selectVirtualKey(selectedKey)
                .reactivex()
                .subscribe { selectedVK: VirtualKey?, throwable: Throwable? ->
                    onVirtualKeySelected(bluetoothEventId, rentalId, complete, `catch`, selectedVK, throwable)
                }
        } else {
            Error(
                errorMessage = "Selected virtual key not found",
                errorCode = RentalErrorCode.CONTINENTAL_ACCM_VIRTUAL_KEY_SELECT_ERROR,
                keyId = bluetoothEventId, vin = rentalId, callback = `catch`
            ).handle(analyticsHandler)
        }
    }

    /**
     * Success is recorded with the EnableKey analytics action, which carries the key id and the
     * rental id, and has complete as its callback.
     */
    private fun onVirtualKeySelected(
        bluetoothEventId: String,
        rentalId: String,
        complete: () -> Unit,
        `catch`: (BluetoothError) -> Unit,
        selectedVK: VirtualKey?,
        throwable: Throwable?
    ) {
        if (selectedVK != null) {
            Log2(
                logMessage = "Virtual key selected",
                action = EnableKey(bluetoothEventId, rentalId),
                callback = complete
            ).handle(analyticsHandler)
        } else {
            Error(errorMessage = "Selected virtual key not found",
                errorCode = RentalErrorCode.CONTINENTAL_ACCM_VIRTUAL_KEY_SELECT_ERROR,
                keyId = bluetoothEventId, vin = rentalId,
                callback = `catch`)
                .handle(analyticsHandler)
        }

    }

    /**
     * A single command both unlocks and disables the immobilizer, so no follow-up command is sent,
     * unlike in lockCar.
     */
    @SuppressLint("CheckResult")
    private fun unlockVehicle(
        bluetoothEventId: String, rentalId: String,
        vehicleId: Long, `catch`: (BluetoothError) -> Unit,
        complete: () -> Unit
    ) {
        KAAS.shared.sendCommand(Command.UNLOCK_AND_DISABLE_IMMOBILIZER)
            .reactivex()
            .subscribe { result: CommandResult?, throwable: Throwable? ->
                onUnlockResult(vehicleId, bluetoothEventId, rentalId, complete, `catch`, result, throwable)
            }
    }

    /**
     * The SDK description is appended directly after "Unlock failure". After a thrown error the
     * result is null, so the message becomes "Unlock failurenull". The vehicleId is passed as
     * commandId.
     */
    private fun onUnlockResult(
            vehicleId: Long,
            bluetoothEventId: String,
            rentalId: String,
            complete: () -> Unit,
            `catch`: (BluetoothError) -> Unit,
            result: CommandResult?,
            throwable: Throwable?
    ) {
        if (result?.isSuccessful == true) {
            Log2(
                logMessage = "Unlock success",
                action = Unlock(
                    vehicleId,
                    bluetoothEventId,
                    rentalId
                ),
                callback = complete
            ).handle(analyticsHandler)
        } else {
            Error(
                cause = throwable, errorMessage = "Unlock failure${result?.description}",
                errorCode = RentalErrorCode.CONTINENTAL_ACCM_UNLOCK_CAR_ERROR, keyId = bluetoothEventId, vin = rentalId, commandId = vehicleId, callback = `catch`
            ).handle(analyticsHandler)
        }
    }

    /**
     * onLockResult sees only the last result. A successful LOCK followed by a failed
     * ENABLE_IMMOBILIZER is therefore reported as a lock failure.
     */
    @SuppressLint("CheckResult")
    private fun lockCar(
        bluetoothEventId: String, rentalId: String,
        vehicleId: Long, `catch`: (BluetoothError) -> Unit,
        complete: () -> Unit
    ) {
        KAAS.shared.sendCommand(Command.LOCK)
            .reactivex()
            // After locking, re-enable the immobilizer
            .flatMap { result -> enableImmobilizer(result) }
            .subscribe { result: CommandResult?, throwable: Throwable? ->
                onLockResult(vehicleId, bluetoothEventId, rentalId, complete, `catch`, result, throwable)
            }
    }

    /**
     * A failed LOCK result is passed through unchanged, so the immobilizer command is skipped and
     * the lock error reaches onLockResult. A successful or null result sends ENABLE_IMMOBILIZER.
     */
    private fun enableImmobilizer(result: CommandResult?): Single<CommandResult> {
        if (result != null && !result.isSuccessful) {
            return Single.just(result)
        }
        return KAAS.shared.sendCommand(Command.ENABLE_IMMOBILIZER)
            .reactivex()
    }

    /**
     * Mirrors onUnlockResult, but uses CONTINENTAL_ACCM_LOCK_CAR_ERROR and the Lock analytics
     * action.
     */
    private fun onLockResult(
            vehicleId: Long,
            bluetoothEventId: String,
            rentalId: String,
            complete: () -> Unit,
            `catch`: (BluetoothError) -> Unit,
            result: CommandResult?,
            throwable: Throwable?
    ) {
        if (result?.isSuccessful == true) {
            Log2(
                logMessage = "Lock success",
                action = Lock(
                    vehicleId,
                    bluetoothEventId,
                    rentalId
                ),
                callback = complete
            ).handle(analyticsHandler)
        } else {
            Error(
                cause = throwable, errorMessage = "Lock failure${result?.description}",
                errorCode = RentalErrorCode.CONTINENTAL_ACCM_LOCK_CAR_ERROR, keyId = bluetoothEventId, vin = rentalId, commandId = vehicleId, callback = `catch`
            ).handle(analyticsHandler)
        }
    }

    /**
     * Uses the same JWT headers as fetchDeviceToken. singleOrError turns the API stream into a
     * Single, which fails if the stream completes without a value or emits more than one.
     */
    private fun disableDevice(openSessionResult: Boolean?): Single<out Response<*>> {
        return  apiService.disableDeviceToken(
            authUtils.getBaseEndpoint(),
            "JWT " + authUtils.getEnvironmentToken(),
            "JWT " + authUtils.getAuthToken()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).singleOrError()
    }

    /**
     * Runs complete through Log2 carrying the CloseSession analytics action.
     */
    private fun onSessionClosed(
        complete: () -> Unit,
        disableResult: Response<*>?
    ) {
        val t = Log2("Session closed", CloseSession(), complete)
        t.handle(analyticsHandler)
    }

    /**
     * Covers failures from both the SDK close and the token-disable request, because both flow
     * through the same chain.
     */
    private fun onSessionCloseError(`catch`: (BluetoothError) -> Unit, error: Throwable?) {
        Error(cause = error, errorMessage = "Error closing session",
            errorCode = RentalErrorCode.CONTINENTAL_ACCM_CLOSE_SESSION_ERROR, callback = `catch`)
            .handle(analyticsHandler)
    }

}
