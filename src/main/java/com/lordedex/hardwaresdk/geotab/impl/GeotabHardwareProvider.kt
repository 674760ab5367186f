/*
 * Adapts a keyless BLE client to the VehicleClient interface. Tokens and the base endpoint go into
 * a PreferenceStore, and rental identifiers go into KeylessPreferences. syncWithServer must run
 * before any feedback is posted, because it is the only place geotabApiService is assigned. Lock
 * and unlock calls build LockOperation objects that the communication handler executes, and their
 * callback posts the performed operations with a UTC timestamp. Feedback that includes CHECK_OUT
 * is also cached as JSON, and readVersion posts it again with a fresh timestamp.
 */
package com.lordedex.hardwaresdk.geotab.impl

import android.content.Context
import app.keyless.KeylessPreferences
import app.keyless.LockOperation
import app.prefs.PreferenceStore
import com.geotab.keyless.KeylessClient
import com.geotab.keyless.Operation
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.lordedex.hardwaresdk.core.enums.BleOperation
import com.lordedex.hardwaresdk.geotab.networking.GeotabApiService
import com.lordedex.hardwaresdk.geotab.networking.models.BleFeedbackRequest
import java.util.Date
import util.SingletonHolder
import util.TimestampFormatter
import app.util.FeatureFlags
import errors.BluetoothError
import mensa.hardware.api.EventSender
import mensa.hardware.api.RecordStore
import mensa.hardware.api.VehicleClient
import exceptions.BleDisabledError
import kotlinx.coroutines.runBlocking
import retrofit2.Retrofit
import timber.log.Timber

/**
 * The constructor is private, so instances are obtained only through the companion
 * SingletonHolder, which is given the factory object below.
 */
class GeotabHardwareProvider private constructor(
  private val context: Context,
  private val analytics: EventSender
) : VehicleClient {

  private val sessionStore: PreferenceStore = PreferenceStore(context)
  /**
   * Both identifiers are set by storeKey and reset to empty strings by release, and lock
   * operations read them.
   */
  private var storedSessionIdentifier: String = ""
  private var storedVehicleIdentifier: String = ""

  private val keylessClient: KeylessClient by lazy { KeylessClient(context) }
  /**
   * synthesisCache is declared further down, but since every dependency here is lazy it is created
   * on demand the first time bleController is built, which the init block triggers during
   * construction.
   */
  private val bleController: GeotabCommunicationHandler by lazy { GeotabCommunicationHandler(keylessClient, synthesisCache, analytics) }
  private val bleDelegate: LogTag by lazy { LogTag(bleController) }
  private val synthesisCache: KeylessPreferences by lazy { KeylessPreferences(context) }
  /**
   * Reading this before syncWithServer has run throws UninitializedPropertyAccessException, so
   * every feedback post depends on that call order.
   */
  private lateinit var geotabApiService: GeotabApiService
  private val gson: Gson = GsonBuilder().create()

  init {
    keylessClient.setDelegate(bleDelegate)
  }

  companion object : SingletonHolder<GeotabHardwareProvider, Context, EventSender>(GeotabHardwareProviderFactory)

  private object GeotabHardwareProviderFactory : Function2<Context, EventSender, GeotabHardwareProvider> {
    override fun invoke(context: Context, analytics: EventSender): GeotabHardwareProvider {
      Timber.d("Creating new instance of GeotabHWProvider")
      return GeotabHardwareProvider(context, analytics)
    }
  }

  /**
   * Passed as the feedback callback of each LockOperation and receives the operation that was
   * executed.
   */
  private suspend fun sendBleFeedback(vehicleIdentifier: String, operation: LockOperation) {
    val operationStrings = operation.operations.map { it.toString() }
    val timestamp = TimestampFormatter.format(date = Date(), convertToUtc = true)
    val request = BleFeedbackRequest(
      vin = vehicleIdentifier,
      vehicleOperations = operationStrings,
      timestamp = timestamp
    )

    Timber.d("Sending feedback for %s", operation.lockAction)
    // The JSON is cached before the network call, so a CHECK_OUT synthesis survives for
    // readVersion even if the post below throws.
    if (operation.operations.contains(Operation.CHECK_OUT)) {
      Timber.d("Synthesis contains CHECK_OUT, caching synthesis")
      synthesisCache.cachedSynthesis = gson.toJson((request))
    }

    // The header built from the environment token is passed before the one built from the auth
    // token, and readVersion uses the same order.
    geotabApiService.postGeotabBleFeedback(sessionStore.getBaseEndpoint(), buildJwtSessionHeader(), buildJwtAuthHeader(), request)
  }

  private fun buildJwtAuthHeader(): String {
    return "JWT ${sessionStore.getAuthToken()}"
  }

  private fun buildJwtSessionHeader(): String {
    return "JWT ${sessionStore.getEnvironmentToken()}"
  }

  override fun connectToVehicle(
    authToken: String,
    identifier: String?,
    `catch`: (BluetoothError) -> Unit,
    complete: () -> Unit
  ) {
    Timber.d("authenticate Called")
    // Set Token
    sessionStore.setAuthToken(authToken)
    // Only the token is stored and no connection is attempted here, so catch is never invoked.
    complete()
  }

  override fun disconnectFromVehicle(
    `catch`: (BluetoothError) -> Unit,
    complete: () -> Unit
  ) {
    Timber.d("onLogout called")
    complete()
  }

  override fun setAutoConnect(connected: Boolean) {
    Timber.d("onBLEStatusChange called")
  }

  override fun requestKey(
    bluetoothEventId: String,
    `catch`: (BluetoothError) -> Unit,
    complete: () -> Unit
  ) {
    // Despite the method name, it only drops the BLE link and then reports completion.
    bleController.disconnect()
    complete()
  }


  override fun syncWithServer(
    retrofit: Retrofit,
    baseEndpoint: String,
    environmentToken: String,
    onError: ((BluetoothError) -> Unit)?,
    onComplete: (() -> Unit)?
  ) {
    Timber.d("initialize called")
    geotabApiService = retrofit.create(GeotabApiService::class.java)
    sessionStore.setBaseEndpoint(baseEndpoint)
    sessionStore.setEnvironmentToken(environmentToken)
    onComplete?.invoke()
  }

  override fun unlockVehicle(
    vehicleId: Long,
    bluetoothEventId: String,
    `catch`: (BluetoothError) -> Unit,
    complete: () -> Unit
  ) {
    Timber.d("onRentalUpdated called")
    // Set Session Token
    if (synthesisCache.keylessToken != bluetoothEventId) {
      Timber.d("Setting token")
      synthesisCache.keylessToken = bluetoothEventId
      bleController.connect()
    }
    complete()
  }

  override fun storeKey(
    vehicleId: Long,
    sessionIdentifier: String,
    vehicleIdentifier: String
  ) {
    storedSessionIdentifier = sessionIdentifier
    storedVehicleIdentifier = vehicleIdentifier
    // The rental id stored for the keyless layer is the session identifier, not the vehicle
    // identifier.
    synthesisCache.rentalId = sessionIdentifier
    synthesisCache.vehicleId = vehicleId
  }

  override fun close() {
    // Only the auth token is cleared; the base endpoint and environment token stay stored.
    sessionStore.clearAuthToken()
  }

  override fun isBleConnected(): Boolean = bleController.connected

  override fun fetchVehicleInfo(
    `catch`: (BluetoothError) -> Unit,
    complete: () -> Unit
  ) {
  }

  override fun lockVehicle(
    vehicleId: Long,
    `catch`: (BluetoothError) -> Unit,
    complete: () -> Unit
  ) {
    // With the flag off, no BLE work happens and catch is called at once with an UNLOCK disabled
    // error.
    if (FeatureFlags.isCheckInEnabled()) {
      Timber.d("Calling BLE Unlock with CHECK-IN")

      // The lambda reads storedVehicleIdentifier when the feedback runs, not when the operation is
      // built, so a release in between sends an empty VIN.
      val operation = LockOperation.UnlockCheckInOperation(`catch`, complete) { sendBleFeedback(storedVehicleIdentifier, it) }
      bleController.executeOperation(operation, storedSessionIdentifier, vehicleId)
    } else {
      `catch`(BluetoothError(BleDisabledError.create(BleOperation.UNLOCK)))
    }
  }

  override fun release() {
    storedSessionIdentifier = ""
    storedVehicleIdentifier = ""
    synthesisCache.rentalId = null
    synthesisCache.vehicleId = 0L
  }

  override fun readVersion(
    `catch`: (BluetoothError) -> Unit,
    complete: () -> Unit
  ) {
    Timber.d("Send synthesis")
    // The cache is not cleared after a successful post, so each later readVersion call posts the
    // same synthesis again.
    val cachedSynthesis = synthesisCache.cachedSynthesis
    if (cachedSynthesis != null) {
      Timber.d("Cached synthesis found, updating timestamp")
      // The TypeToken subclass supplies the target type for Gson.
      val request: BleFeedbackRequest = gson.fromJson(cachedSynthesis, BleFeedbackRequestType().type)

      val newTimestamp = TimestampFormatter.format(date = Date(), convertToUtc = true)
      // copy keeps the VIN and operation list and replaces only the timestamp.
      val updatedRequest = request.copy(timestamp = newTimestamp)
      // Blocks until the cached synthesis has been posted
      runBlocking {
        // Any failure is only logged, so complete is still called whether or not the post
        // succeeded.
        try {
          geotabApiService.postGeotabBleFeedback(sessionStore.getBaseEndpoint(), buildJwtSessionHeader(), buildJwtAuthHeader(), updatedRequest)
          Timber.d("Sending feedback for %s", request.vehicleOperations)
        } catch (e: Exception) {
          Timber.e(e, "Posting cached synthesis failed")
        }
      }

    }
    complete()
  }

  private class BleFeedbackRequestType : TypeToken<BleFeedbackRequest>()

  override fun setSecureMode(connected: Boolean) {
    Timber.d("onNetworkStatusChange. Connected: $connected")
  }

  override fun toggleTrunk(
    vehicleId: Long,
    `catch`: (BluetoothError) -> Unit,
    complete: () -> Unit,
    checkout: Boolean
  ) {
    Timber.d("Calling BLE lock")

    if (FeatureFlags.isCheckInEnabled()) {
      // Example: checkout = true builds LockCheckOutOperation, and checkout = false builds
      // LockCheckInOperation. Both report through the same feedback callback.
      val operation = if (checkout) {
        Timber.d("Last lock for end rental - CHECKOUT")

        LockOperation.LockCheckOutOperation(`catch`, complete) {sendBleFeedback(storedVehicleIdentifier, it) }
      } else {
        Timber.d("Lock - no CHECKOUT")
        LockOperation.LockCheckInOperation(`catch`, complete) {sendBleFeedback(storedVehicleIdentifier, it) }
      }
      bleController.executeOperation(operation, storedSessionIdentifier, vehicleId)
    } else {
      // Mirrors the unlock path but reports a LOCK disabled error.
      `catch`(BluetoothError(BleDisabledError.create(BleOperation.LOCK)))
    }
  }

  override fun getRequestHeaders(): Map<String, String>? = null

  override fun observeBleConnection(bleConnectionChanged: (Boolean) -> Unit) {
    // Only one observer is kept, and each call replaces the previous callback.
    bleController.connectionCallback = bleConnectionChanged
  }

  /**
   * The given store is ignored.
   */
  override fun setListener(cacheManager: RecordStore) {}
}
