/*
 * Drives vehicle lock operations through a KeylessClient and turns its results into LockOperation
 * conclusions, analytics events and a saved check-in state. executeOperation either runs at once
 * on a live link or launches a waiter that polls `connected` and then calls
 * executeKeylessOperation. That method marks the operation under way through
 * operationStateChannel, starts an observer on the same flow and calls `execute`. Two long-lived
 * coroutines started at construction track the rest: one keeps `operationState` equal to the last
 * emitted result, and one turns connection events into the `connected` flag, callbacks and
 * reconnect attempts.
 */
package com.lordedex.hardwaresdk.geotab.impl

import app.keyless.KeylessPreferences
import app.keyless.KeylessResult
import app.keyless.LockOperation
import app.keyless.SessionState
import com.geotab.keyless.Error
import com.geotab.keyless.KeylessClient
import com.geotab.keyless.Operation
import com.geotab.keyless.statusdataerror.OperationErrorType
import com.geotab.keyless.statusdataerror.StatusDataError
import com.lordedex.hardwaresdk.core.enums.Vendor
import connection.BluetoothEvent
import connection.BluetoothEventDispatcher
import errors.BluetoothError
import mensa.hardware.api.EventSender
import mensa.hardware.codes.RentalErrorCode
import exceptions.ErrorCodeException
import exceptions.IgnitionInhibitException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.receiveAsFlow
import timber.log.Timber

/**
 * The dispatcher is only the default context of sdkScope; launchOperationAsync overrides it with
 * Dispatchers.IO.
 */
internal class GeotabCommunicationHandler(
    private val keylessClient: KeylessClient,
    private val geotabSharedPreference: KeylessPreferences,
    private val analyticsHandler: EventSender,
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
) {
    /**
     * Called with true or false by the connection-event collector and with false by disconnect();
     * it may be null.
     */
    var connectionCallback: ((Boolean) -> Unit)? = null

    /**
     * A SupervisorJob keeps one failed or cancelled child, such as an observer that cancels
     * itself, from cancelling the others in sdkScope.
     */
    private val supervisor = SupervisorJob()
    private val sdkScope = CoroutineScope(supervisor + dispatcher)

    /**
     * Written only by currentOperationStateJob, so it lags updateOperationState by one coroutine
     * dispatch; while it is SuccessResult, executeOperation ignores new requests and disconnect()
     * leaves the client connected.
     */
    private var operationState: KeylessResult = KeylessResult.PendingResult

    /**
     * Capacity 1 means a second pending event makes `send` suspend, which is why
     * updateConnectionState sends from a launched coroutine.
     */
    private var connectionStateChannel = Channel<BluetoothEvent>(1)
    /**
     * There is no replay, so a result emitted while nobody collects is lost; the one extra buffer
     * slot lets `emit` return without waiting on a slow collector.
     */
    private val operationStateChannel = MutableSharedFlow<KeylessResult>(extraBufferCapacity = 1)
    /**
     * Being a StateFlow, it skips a value equal to the current one and gives a new collector the
     * current value at once.
     */
    private val checkInState = MutableStateFlow<SessionState>(SessionState.ClosedState)
    /**
     * Set only by the connection collector and disconnect(); runWhenConnected polls it.
     */
    var connected = false
    /**
     * Only read here: runWhenConnected stops waiting as soon as this differs from the value it
     * took at start.
     */
    var linkFailures = 0

    init {
        // Restores an open session from storage, so an already checked-out vehicle is not checked
        // out a second time.
        if (geotabSharedPreference.isCheckedOut) {
            checkInState.value = SessionState.ActiveState
        }

        // Because a StateFlow replays its current value, this also writes the initial state back,
        // so every change made later is saved as isCheckedOut.
        sdkScope.launch {
            checkInState.collect {
                val updatedState = it is SessionState.ActiveState
                Timber.d("CheckIn state updated")
                geotabSharedPreference.isCheckedOut = updatedState
            }
        }

    }

    /**
     * Does nothing while connected or when no token is stored; the Connecting event is sent
     * straight to the dispatcher, not through connectionStateChannel.
     */
    fun connect() {
        if (!keylessClient.isConnected) {
            geotabSharedPreference.keylessToken?.let {
                BluetoothEventDispatcher.dispatch(
                    event = BluetoothEvent.Connecting,
                    analyticsHandler = analyticsHandler,
                    carshareToken = geotabSharedPreference.keylessToken ?: "",
                    rentalId = geotabSharedPreference.rentalId ?: "",
                    vehicleId = geotabSharedPreference.vehicleId
                )
                keylessClient.connect(it)
                Timber.d("Calling connect")
            } ?: run {
                Timber.d("Invalid keylessToken")
            }
        }
    }

    /**
     * The preferences are cleared and the session is closed on every call, even when an operation
     * under way keeps the link open.
     */
    fun disconnect() {
        Timber.d("should call disconnect isConnected = %s", keylessClient.isConnected)
        if (operationState !is KeylessResult.SuccessResult && keylessClient.isConnected) {
            Timber.d("Calling disconnect")
            connected = false
            connectionCallback?.invoke(false)
            keylessClient.disconnect()
            // Runs through the connection collector; if this event differs from the previous one,
            // that collector also calls connect(), which does nothing once the token below is
            // cleared.
            updateConnectionState(BluetoothEvent.DisconnectedEvent)
        }
        geotabSharedPreference.keylessToken = null
        geotabSharedPreference.rentalId = null
        geotabSharedPreference.vehicleId = 0
        geotabSharedPreference.cachedSynthesis = null
        checkInState.value = SessionState.ClosedState
    }

    fun executeOperation(
        vehicleOperation: LockOperation,
        rentalId: String,
        reservationId: Long
    ) {
        // An operation is still under way; the new request is dropped without being concluded.
        if (operationState is KeylessResult.SuccessResult) {
            return
        }

        // A check-out on an already active session succeeds at once, with no call to the vehicle.
        if (vehicleOperation.operations.contains(Operation.CHECK_OUT) && checkInState.value == SessionState.ActiveState) {
            Timber.d("Already checked out")
            vehicleOperation.conclude()
            return
        } else {
            Timber.d("Not checked out or doesn't contain checkout")
        }

        // The waiter is launched first and then connect() starts the link; if no token is stored,
        // connect() does nothing and the waiter ends with a timeout failure.
        if (!keylessClient.isConnected) {
            Timber.d("Call connect for $vehicleOperation")
            sdkScope.launch {
                runWhenConnected(
                    vehicleOperation,
                    this@GeotabCommunicationHandler,
                    rentalId,
                    reservationId
                )
            }
            connect()
        } else {
            Timber.d("Already connected call keyless operations")
            executeKeylessOperation(vehicleOperation, rentalId, reservationId)
        }
    }

    /**
     * Requires a stored token; otherwise it fails the operation with its own failure status.
     */
    private fun executeKeylessOperation(
        operation: LockOperation,
        rentalId: String,
        reservationId: Long
    ) {
        val keylessToken = geotabSharedPreference.keylessToken
        if (keylessToken != null) {
            Timber.d("Calling carShareClient $operation")
            // Marks the operation under way, which blocks further executeOperation calls until a
            // PendingResult or Failed result replaces it.
            updateOperationState(KeylessResult.SuccessResult)
            // The observer runs in its own coroutine, and `execute` below is called without
            // waiting for it to subscribe.
            sdkScope.launch {
                keylessOperationCall(operation, this@GeotabCommunicationHandler, rentalId, reservationId)
            }
            Timber.d("Calling execute $operation")
            Timber.d("Calling execute for operations %s", operation.operations)
            keylessClient.execute(operation.operations, keylessToken)
        } else {
            Timber.d("Carshare token not found")
            operation.conclude(BluetoothError(ErrorCodeException(operation.getFailureStatus())))
        }
    }

    // Always throws the exception matching the keyless error
    private fun throwOperationError(operation: LockOperation, error: Error?) {
        when (error) {
            is StatusDataError -> {
                // With no entries there is nothing more specific to report, so the generic failure
                // carries the error's text.
                if (error.errorList.isEmpty()) {
                    throw ErrorCodeException.build(
                        operation = operation.lockAction,
                        code = operation.getFailureStatus(),
                        message = error.toString(),
                        vendor = Vendor.GEOTAB,
                    )
                }

                val errorOperationTypes = error.errorList.map { it.operationType }
                when {
                    // An ignition inhibit entry anywhere in the list takes precedence over the
                    // other entries; the message falls back to the enum name when the error has
                    // none.
                    errorOperationTypes.contains(OperationErrorType.IGNITION_INHIBIT) -> {
                        throw IgnitionInhibitException(
                            message = error.message ?: RentalErrorCode.LOCK_WHILE_ENGINE_RUNNING.name,
                            vendor = Vendor.GEOTAB
                        )
                    }

                    else -> {
                        // Only the first entry's message and vendor code are reported; any later
                        // entries are dropped.
                        error.errorList.first().let { errorValue ->
                            throw ErrorCodeException.build(
                                operation = operation.lockAction,
                                code = operation.getFailureStatus(),
                                message = errorValue.message,
                                vendor = Vendor.GEOTAB,
                                vendorErrorCode = errorValue.code
                            )
                        }
                    }
                }
            }
            else -> throw ErrorCodeException.build(
                operation = operation.lockAction,
                code = operation.getFailureStatus(),
                message = error?.toString(),
                vendor = Vendor.GEOTAB
            )
        }
    }

    /**
     * Sends the operation's feedback on the IO dispatcher inside sdkScope; the returned Job lets
     * the caller wait for it or cancel it.
     */
    private fun launchOperationAsync(operation: LockOperation): Job {
        return sdkScope.launch(Dispatchers.IO) {
            runOperationAsync(operation)
        }
    }

    /**
     * coroutineScope makes the caller wait until runOperationWork and anything it launches have
     * finished.
     */
    private suspend fun runOperation(operation: LockOperation, rentalId: String, reservationId: Long) {
        coroutineScope {
            runOperationWork(operation, this@GeotabCommunicationHandler, rentalId, reservationId)
        }
    }

    private suspend fun startOperationStateObserver(
        operation: LockOperation,
        rentalId: String,
        reservationId: Long
    ) {
        coroutineScope {
            Timber.d("Launching operationState job")
            // A SharedFlow never completes, so this collect only ends when the collector cancels
            // the enclosing coroutineScope.
            operationStateChannel
                .collect(operationStateCollector(
                    operation,
                    this@GeotabCommunicationHandler,
                    rentalId,
                    reservationId,
                    this
                ))
        }
    }

    /**
     * Returns at once; the event reaches the connection collector only after the launched send
     * runs.
     */
    fun updateConnectionState(connectionState: BluetoothEvent): Job {
        return sdkScope.launch {
            connectionStateChannel.send(connectionState)
        }
    }

    /**
     * Emits from a coroutine, so the caller never suspends; both collectors of
     * operationStateChannel receive the value.
     */
    fun updateOperationState(operationState: KeylessResult): Job {
        return sdkScope.launch {
            operationStateChannel.emit(operationState)
        }
    }

    // Starts out disconnected; a lost connection triggers a reconnect
    private val connectionStatusJob = sdkScope.launch {
        // distinctUntilChanged drops an event equal to the previous one, so repeated disconnect
        // events cause only one reconnect attempt.
        connectionStateChannel.receiveAsFlow()
            .onStart { emit(BluetoothEvent.DisconnectedEvent) }
            .distinctUntilChanged()
            .collect {
                BluetoothEventDispatcher.dispatch(
                    event = it,
                    analyticsHandler = analyticsHandler,
                    carshareToken = geotabSharedPreference.keylessToken ?: "",
                    rentalId = geotabSharedPreference.rentalId?: "",
                    vehicleId = geotabSharedPreference.vehicleId
                )
                // Every event other than DisconnectedEvent counts as a live connection.
                if (it is BluetoothEvent.DisconnectedEvent) {
                    Timber.d("Connection lost")
                    // connect() runs before the flag is cleared; it tries again only while a token
                    // is stored and the client reports itself disconnected.
                    connect()
                    connected = false
                    connectionCallback?.invoke(false)
                } else {
                    Timber.d("Connection established")
                    connected = true
                    connectionCallback?.invoke(true)
                }
            }
    }

    /**
     * Keeps operationState equal to the last emitted result for the synchronous checks in
     * executeOperation and disconnect().
     */
    private val currentOperationStateJob = sdkScope.launch {
        operationStateChannel.collect {
            operationState = it
        }
    }

    companion object {
        private const val CONNECT_TIMEOUT_MILLIS = 30_000L

        // Runs the operation once the keyless client has connected; fails it when no connection comes
        private suspend fun runWhenConnected(
            operation: LockOperation,
            handler: GeotabCommunicationHandler,
            rentalId: String,
            reservationId: Long
        ) {
            // With linkFailures at 2 when waiting starts, a change to 3 ends the loop at once; if
            // still not connected, the operation fails with the timeout code without waiting the
            // full 30 seconds.
            val failures = handler.linkFailures
            withTimeoutOrNull(CONNECT_TIMEOUT_MILLIS) {
                // Polls every 100 ms; the timeout only bounds the wait, and the outcome is read
                // from `connected` afterwards.
                while (!handler.connected && handler.linkFailures == failures) delay(100)
            }
            // Every way of ending not connected (timeout, changed failure count) gives
            // HARDWARE_CONNECTION_TIMEOUT.
            if (!handler.connected) return operation.conclude(BluetoothError(ErrorCodeException(RentalErrorCode.HARDWARE_CONNECTION_TIMEOUT)))
            handler.executeKeylessOperation(operation, rentalId, reservationId)
        }

        // Follows the state of the operation just handed to the keyless client until it ends
        private suspend fun keylessOperationCall(
            operation: LockOperation,
            handler: GeotabCommunicationHandler,
            rentalId: String,
            reservationId: Long
        ) = handler.startOperationStateObserver(operation, rentalId, reservationId)

        // SuccessResult marks the operation under way; PendingResult, its success; Failed, its failure
        private fun operationStateCollector(
            operation: LockOperation,
            handler: GeotabCommunicationHandler,
            rentalId: String,
            reservationId: Long,
            scope: CoroutineScope
        ) = FlowCollector<KeylessResult> { result ->
            when (result) {
                is KeylessResult.SuccessResult -> return@FlowCollector
                is KeylessResult.PendingResult -> handler.runOperation(operation, rentalId, reservationId)
                is KeylessResult.Failed -> {
                    // Every branch of throwOperationError throws, so runCatching turns the thrown
                    // exception into the cause passed to BluetoothError.
                    val error = BluetoothError(runCatching { handler.throwOperationError(operation, result.error) }.exceptionOrNull())
                    val token = handler.geotabSharedPreference.keylessToken ?: ""
                    operation.trackErrorEvent(reservationId, handler.analyticsHandler, error, token, rentalId)
                    operation.conclude(error)
                }
            }
            // Cancelling the observer's scope ends its collection after the first PendingResult or
            // Failed result; a SuccessResult returns earlier and keeps the observer listening.
            scope.cancel()
        }

        // The operation went through: report it to the backend and in the check-in state, then conclude it
        private suspend fun runOperationWork(
            operation: LockOperation,
            handler: GeotabCommunicationHandler,
            rentalId: String,
            reservationId: Long
        ) {
            // A failed feedback call is only logged, so the operation still updates the session
            // and concludes.
            runCatching { operation.sendFeedback() }.onFailure { Timber.e(it, "BLE feedback not sent") }
            // CHECK_OUT is tested first, so an operation set containing both opens the session.
            if (operation.operations.contains(Operation.CHECK_OUT)) {
                handler.checkInState.value = SessionState.ActiveState
            } else if (operation.operations.contains(Operation.CHECK_IN)) {
                handler.checkInState.value = SessionState.ClosedState
            }
            // The event is tracked before conclude(), so it is sent even if conclude() throws.
            operation.trackEvent(handler.analyticsHandler, handler.geotabSharedPreference.keylessToken ?: "", rentalId, reservationId)
            operation.conclude()
        }

        /**
         * The sendFeedback call used by launchOperationAsync; unlike in runOperationWork, its
         * failure is not caught here.
         */
        private suspend fun runOperationAsync(operation: LockOperation) = operation.sendFeedback()
    }
}
