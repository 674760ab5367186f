package com.lordedex.api.analytics

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.os.Build
import android.provider.Settings.Secure
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonObject
import com.lyft.kronos.AndroidClockFactory
import com.lordedex.api.analytics.impl.responses.AnalyticsApplicationData
import com.lordedex.api.analytics.impl.responses.AnalyticsDeviceContext
import com.lordedex.api.analytics.impl.responses.AnalyticsDeviceInfo
import com.lordedex.api.analytics.impl.responses.AnalyticsLog
import com.lordedex.api.analytics.impl.responses.AnalyticsLogEvent
import com.lordedex.api.analytics.interfaces.models.AnalyticsData
import com.lordedex.api.impl.networking.ParallelAsyncRequestImpl
import com.lordedex.api.impl.networking.LordedexImpl
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.impl.utils.BackgroundHandler
import com.lordedex.api.impl.utils.DateUtil
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.impl.utils.serializeToMap
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.interfaces.models.AnalyticsEvent
import com.lordedex.api.utils.ClockProvider
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.SdkException
import java.net.URLDecoder
import java.util.Collections
import java.util.Date
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong
import kotlin.random.Random
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Response

class Analytics {

  companion object {
    var bufferedEvents = mutableListOf<AnalyticsLogEvent>()
    internal const val dataPipelineSchemaVersion = 1
    var batchSize = 50
    var reportingInterval = 60

    @SuppressLint("StaticFieldLeak")
    internal var instanceBacking: Analytics? = null
    internal var deviceInfo = AnalyticsDeviceInfo(Build.VERSION.RELEASE, Build.MODEL, Build.MANUFACTURER, 1)
    private lateinit var locale: String

    private var clockProvider: ClockProvider? = null
    private lateinit var sessionId: String
    var shouldUseAnalytics = false
    var haveSetShouldUseAnalytics = false
    var haveSentInitialData = false
    internal var advertisingId: String? = null
    val analyticEventsHandler = BackgroundHandler("AnalyticsEvents")

    private val APP_FOREGROUND = "app-foreground"
    private val FOREGROUND_TIMESTAMP_KEY = "foreground_timestamp"
    private val USER_LOCATION_KEY = "user_location"
    private val DEVICE_ID_KEY = "device_id"
    private val CUSTOMER_ID = "customer_id"
    private val MAX_ERROR_RESPONSE_LENGTH = 100

    /**
     * One instance for sending analytics events
     * This is accessible from anywhere within the library
     */
    @get:JvmName("instance")
    val instance: Analytics
      get() {
        return instanceBacking ?: throw IllegalStateException("Analytics object does not exist.")
      }

    fun getInstance(): Analytics = instance

    /**
     * Gets the time stamp for the current time
     */
    private fun getTimeStamp(): String {
      return DateUtil.formatToDateTimeString(Date(), true)
    }

    /**
     * Sets the locale, advertising ID, UUID for the device data.
     * Creates a new Analytics instance with the given context.
     *
     * @param context the android context (not null)
     */
    @SuppressLint("HardwareIds")
    fun create(context: Context) {
      val clock = AndroidClockFactory.createKronosClock(context).also { it.syncInBackground() }
      ClockProvider.kronosClock = clock
      instanceBacking = Analytics()
      haveSentInitialData = false
      generateUUID(context)
      getAdvertisingId(context)
      getLocale(context)
      sessionId = Companion.generateSessionIdForCustomer(-1L /* customerID */)
    }

    /**
     * Generate a deterministic UUID from the device's Android ID and store it
     * as the device id and UUID of the device data.
     *
     * @param context An instance of the Context class
     */
    @SuppressLint("HardwareIds")
    private fun generateUUID(context: Context) {
      val contentResolver: ContentResolver = context.contentResolver
      val androidId = Secure.getString(contentResolver, Secure.ANDROID_ID).toString()
      val uuid = UUID.nameUUIDFromBytes(androidId.toByteArray()).toString()
      deviceInfo = deviceInfo.copy(deviceId = uuid, uuid = uuid)
    }

    /**
     * Generate a session identifier from the customer ID, the current time and a random value.
     *
     * If no customer is logged in, then we still have a session for sending
     * limited analytics before a user logs in.
     *
     * @param customerId The customer id. This could be -1 in the case where no customer is logged
     *     in.
     * @return A new session identifier.
     */
    private fun generateSessionIdForCustomer(customerId: Long): String {
      val timeStamp = ClockProvider.kronosClock.getCurrentTimeMs()
      val noncePart = (Long.MIN_VALUE..Long.MAX_VALUE).random(Random.Default)
      val totalPart = customerId + timeStamp + noncePart
      val totalPartString = totalPart.toString()
      val uuid = UUID.nameUUIDFromBytes(totalPartString.toByteArray()).toString()
      return uuid
    }

    /**
     * Use the context to get the advertisingID and set the advertising ID in the
     * device analytics metadata. The callback is invoked right away if the ID is already known.
     *
     * @param context An instance of the Context class
     */
    private fun getAdvertisingId(
      context: Context,
      callback: () -> Unit = AnalyticsCompanionGetAdvertisingIdClosure
    ) {
      if (advertisingId != null) {
        callback()
      } else {
        determineAdvertisingId(context, callback)
      }
    }

    /**
     * Determines the advertising ID from the device in a coroutine, which is given the callback.
     */
    private fun determineAdvertisingId(
      context: Context,
      determineAdvertisingIdCallBackResult: () -> Unit
    ) {
      val adClient = AdvertisingIdClient(context.applicationContext)

      scope.launch(
        AnalyticsCompanionDetermineAdvertisingIdInlinedCoroutineExceptionHandlerClosure(
          CoroutineExceptionHandler.Key,
          determineAdvertisingIdCallBackResult
        ),
        block = AnalyticsCompanionDetermineAdvertisingIdClosure2(determineAdvertisingIdCallBackResult, adClient)
      )
    }

    /**
     * Gets the locale - what language the phone is set to
     *
     * @param context An instance of the Context class
     */
    private fun getLocale(context: Context) {
      locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        context.resources.configuration.locales[0].toString()
      } else {
        context.resources.configuration.locale.toString()
      }
    }

    //Coroutine scope
    private var analyticsJob = SupervisorJob()
    private var scope = CoroutineScope(analyticsJob + Dispatchers.Main)
  }

  /**
   * Whether the user location is added to events; read from the settings.
   */
  private var enableLocationCollection = false

  private var foregroundTimeStamp: String? = null

  private var uuid: String? = null

  /**
   * Tracks the current customerId, used to add to requests and events
   */
  private val currentCustomerId = AtomicLong(-1L)

  /**
   * The URL encoding scheme.
   */
  private val URL_ENCODING_FORMAT = "UTF-8"

  /**
   * The path for consumer logs. We don't want to log ourself.
   */
  private val consumerLogsAPI = "/consumer_logs"

  /**
   * Determines whether the logging should be enabled
   *
   * @param shouldUseAnalytics true to enable logging of analytics, false to disable logging.
   */
  internal fun enable(shouldUseAnalytics: Boolean) {
    Analytics.shouldUseAnalytics = shouldUseAnalytics
    haveSetShouldUseAnalytics = true
  }

  /**
   * Adds the event to the buffer on the events handler.
   * Sends the buffer once it reaches the batch size, or schedules a delayed send for the first event.
   *
   * @param analyticsLogEvent The event to buffer
   */
  private fun buffer(analyticsLogEvent: AnalyticsLogEvent) {
    analyticEventsHandler.post(0L, {
      if (shouldUseAnalytics || !haveSetShouldUseAnalytics) {
        synchronized(Analytics::class.java) {
          bufferedEvents.add(analyticsLogEvent)
        }
      }
      if (haveSetShouldUseAnalytics && shouldUseAnalytics) {
        if (bufferedEvents.size >= batchSize) {
          sendBufferedEvents()
        } else if (bufferedEvents.size == 1) {
          sendDelayed()
        }
      }
    })
  }

  /**
   * Swaps in a new buffer, then sends the previously buffered events.
   */
  internal fun sendBufferedEvents() {
    val copyBufferedEvents = Collections.synchronizedList(bufferedEvents)

    synchronized(Analytics::class.java) {
      Analytics.bufferedEvents = mutableListOf()
    }
    sendEvents(copyBufferedEvents)
  }

  /**
   * Helper function to set up events to be sent after a delay
   * Sends the buffered events asynchronously after the reporting interval
   */
  private fun sendDelayed() {
    Analytics.analyticEventsHandler.post(
      Analytics.reportingInterval * 1000L,
      AnalyticsSendDelayedClosure(bufferedEvents, this)
    )
  }

  /**
   * Helper function for building the analyticParams and sending the analytics data to be consumed
   *
   * @param analyticsDataEventKey The key for the type of event being tracked
   * @param analyticsDataEventValue The value of the event being tracked
   * @param category the category of event
   * @param subcategory The type of event
   * @param analyticsParameters The event data to track
   * @param extraParams Extra parameters of the event
   */
  private fun commonEvent(
    analyticsDataEventKey: String,
    analyticsDataEventValue: Any,
    category: Category,
    subcategory: String,
    analyticsParameters: Map<String, Any>,
    extraParams: Map<String, String>?
  ) {

    checkForegroundTimestamp(subcategory)

    val timeStamp = getTimeStamp()
    val categoryLowerCase = category.name.lowercase()
    val additionalAnalyticsData =
      analyticsParameters.toMutableMap().apply {
        val additionalAnalytics = getAdditionalData()
        putAll(additionalAnalytics)
      }

    val analyticsData =
      buildAnalyticsData(analyticsDataEventKey, analyticsDataEventValue, additionalAnalyticsData)

    val analyticsLog =
      AnalyticsLogEvent(timeStamp, categoryLowerCase, subcategory, analyticsData, extraParams)
    sendOrBufferEventBasedOnCategory(category = category, analyticsLogEvent = analyticsLog)
  }

  /**
   * Sends or buffers an event that only carries the additional data.
   *
   * @param category the category of event
   * @param subcategory The type of event
   */
  private fun commonEvent(category: Category, subcategory: String) {
    checkForegroundTimestamp(subcategory)

    val timeStamp = getTimeStamp()
    val categoryLowerCase = category.name.lowercase()
    val additionalData = getAdditionalData()
    sendOrBufferEventBasedOnCategory(
      category,
      AnalyticsLogEvent(timeStamp, categoryLowerCase, subcategory, additionalData, emptyMap())
    )
  }

  /** Helper function to determine if and how we should send the event based on category */
  private fun sendOrBufferEventBasedOnCategory(
    category: Category,
    analyticsLogEvent: AnalyticsLogEvent
  ) {
    when (category) {
      Category.ERROR -> sendEvents(listOf(analyticsLogEvent))
      Category.UI_EVENT -> buffer(analyticsLogEvent)
      Category.RESPONSE -> buffer(analyticsLogEvent)
      Category.STATE_CHANGE -> buffer(analyticsLogEvent)
      Category.APP_EVENT -> buffer(analyticsLogEvent)
    }
  }

  /**
   * Helper function to construct the common analytics data field and key
   *
   * @param analyticsDataEventKey Key for the flavor of event sent
   * @param analyticsDataEventValue Event trigger
   * @param additionalAnalyticsData Additional data that accompanies the event
   *
   * @return A map containing the build AnalyticsData according to the common server schema
   */
  private fun buildAnalyticsData(
    analyticsDataEventKey: String,
    analyticsDataEventValue: Any,
    additionalAnalyticsData: Map<String, Any>
  ): Map<String, Any> {
    val map =
      HashMap<String, Any>().apply {
        put(analyticsDataEventKey, analyticsDataEventValue)
        putAll(additionalAnalyticsData)
      }
    return map
  }

  internal fun buildDeviceContext(): AnalyticsDeviceContext {
    return AnalyticsDeviceContext(
      deviceInfo.copy(
        advertisingId = advertisingId,
        uuid = deviceInfo.UUID
      )
    )
  }

  /**
   * Used for server analytics, this is the default version of the sendAnalytics call
   *
   * @param analyticsDataEventKey The key for the type of event being tracked
   * @param analyticsDataEventValue The value of the event being tracked
   * @param category the category of event
   * @param subcategory The type of event
   * @param extraParams Extra parameters of the event
   */
  private fun commonEvent(
    analyticsDataEventKey: String,
    analyticsDataEventValue: String,
    category: Category,
    subcategory: String,
    extraParams: Map<String, String>?
  ) {
    val map = HashMap<String, Any>()
    commonEvent(
      analyticsDataEventKey,
      analyticsDataEventValue,
      category,
      subcategory,
      map,
      extraParams
    )
  }

  /**
   * Buffers an [AnalyticsEvent]. A session creation event sends the initial analytics instead.
   *
   * @param analyticsEvent Any possible [AnalyticsEvent]
   * @param additionalAnalyticsData Any analytics data you wish to include in the event -- usually rental or vehicle information.
   */
  internal fun sendAnalyticsEvent(
    analyticsEvent: AnalyticsEvent,
    additionalAnalyticsData: Map<String, Any>?
  ) {
    if (analyticsEvent == AnalyticsEvent.SESSION_CREATION) {
      val customerId =
        if (Lordedex.getInstance().isCustomerLoggedIn()) Lordedex.getInstance().loggedInCustomer!!.id else null
      sendInitialAnalytics(customerId)
    } else {
      val extraParams = additionalAnalyticsData?.let { additionalAnalyticsData.toMutableMap() } ?: mutableMapOf()
      if (analyticsEvent == AnalyticsEvent.RENTAL_RESERVE_CAR_SELECTED) {
        extraParams["id"] = "rental_reserve_car_selected"
      } else if (analyticsEvent == AnalyticsEvent.RENTAL_CANCEL_CANCEL_RESERVATION_SELECTED) {
        extraParams["id"] = "rental_cancel_cancel_reservation_selected"
      } else if (analyticsEvent == AnalyticsEvent.RENTAL_START_DRIVE_START_DRIVE_SELECTED) {
        extraParams["id"] = "rental_start_drive_start_drive_selected"
      } else if (analyticsEvent == AnalyticsEvent.RENTAL_END_LOCK_AND_END_SELECTED) {
        extraParams["id"] = "rental_end_lock_and_end_selected"
      }
      buffer(AnalyticsLogEvent(getTimeStamp(), analyticsEvent.category, analyticsEvent.subCategory, extraParams, null))
    }
  }

  /**
   * Sends a UI event with the given subcategory.
   *
   * @param subcategory The type of event.
   */
  internal fun sendAnalytics(subcategory: String) {
    commonEvent(Category.UI_EVENT, subcategory)
  }

  /**
   * Sends a UI event for the given action.
   *
   * @param action The action to track.
   * @param subcategory The type of event.
   * @param extraParams Extra parameters of the event.
   */
  internal fun sendAnalytics(
    action: String,
    subcategory: String,
    extraParams: Map<String, String>?
  ) {
    commonEvent("id", action, Category.UI_EVENT, subcategory, extraParams)
  }

  /**
   * Sends a request to the data pipeline to track an event that has occured
   *
   * @param action
   * @param subcategory
   * @param data
   * @param extraParams Extra parameters of the event
   */
  internal fun sendAnalytics(
    action: String,
    subcategory: String,
    data: Map<String, Any>,
    extraParams: Map<String, String>?
  ) {
    if (data.isEmpty()) {
      commonEvent(
        "id",
        action,
        Category.UI_EVENT,
        subcategory,
        extraParams
      )

    } else {
      val analyticsData = AnalyticsData().apply { addAllEntries(data) }
      commonEvent(
        "id",
        action,
        Category.UI_EVENT,
        subcategory,
        analyticsData.getAdditionalAnalyticsData(),
        extraParams
      )
    }
  }

  /**
   * Sends a request to the data pipeline to track an event that has occured
   *
   * @param action
   * @param subcategory
   * @param data
   * @param extraParams Extra parameters of the event
   */
  internal fun sendAnalytics(
    action: String,
    subcategory: String,
    data: AnalyticsData,
    extraParams: Map<String, String>?
  ) {

    if (data.getAdditionalAnalyticsData().isEmpty()) {
      commonEvent(
        "id",
        action,
        Category.UI_EVENT,
        subcategory,
        extraParams
      )
    } else {
      commonEvent(
        "id",
        action,
        Category.UI_EVENT,
        subcategory,
        data.getAdditionalAnalyticsData(),
        extraParams
      )
    }
  }

  /**
   * Sends an error event to the data pipeline right away
   *
   * @param action
   * @param subcategory
   * @param data
   */
  internal fun sendAnalyticsError(
    action: String,
    subcategory: String,
    data: AnalyticsData
  ) {
    commonEvent(
      analyticsDataEventKey = "id",
      analyticsDataEventValue = action,
      Category.ERROR,
      subcategory,
      data.getAdditionalAnalyticsData(),
      null
    )
  }

  /**
   * Sends a request to the data pipeline to track an app event that has occured
   *
   * @param action
   * @param subcategory
   * @param data
   */
  internal fun sendAppEventAnalytics(
    action: String,
    subcategory: String,
    data: Map<String, Any>
  ) {
    val analyticsData = AnalyticsData().apply { addAllEntries(data) }
    commonEvent(
      analyticsDataEventKey = "id",
      analyticsDataEventValue = action,
      Category.APP_EVENT,
      subcategory,
      analyticsParameters = analyticsData.getAdditionalAnalyticsData(),
      null
    )
  }

  /**
   * Tracks the response status of an action
   *
   * @param action
   * @param subcategory
   * @param data
   */
  internal fun logResponseStatus(
    action: String,
    subcategory: String,
    data: AnalyticsData
  ) {
    commonEvent(
      analyticsDataEventKey = "id",
      analyticsDataEventValue = action,
      Category.RESPONSE,
      subcategory,
      data.getAdditionalAnalyticsData(),
      null
    )
  }

  /**
   * Sends a request to the data pipeline with BLE analytics data.
   *
   * @param subcategory The name of the BLE event.
   * @param data The BLE event data.
   */
  internal fun sendBLEAnalytics(
    subcategory: String,
    data: AnalyticsData
  ) {
    //add metadata and foreground timestamp if necessary
    val timeStamp = getTimeStamp()
    val eventData =
      data.getAdditionalAnalyticsData().toMutableMap().apply { putAll(getAdditionalData()) }
    val event = AnalyticsLogEvent(timeStamp, "ble", subcategory, eventData, emptyMap())
    if (currentCustomerId.get() != -1L) {
      sendEvents(listOf(event))
    } else {
      buffer(event)
    }
  }

  private fun checkForegroundTimestamp(subCategory: String) {
    if (subCategory == APP_FOREGROUND) {
      foregroundTimeStamp = getTimeStamp()
    }
  }

  private fun getAdditionalData(): Map<String, Any> {
    val customerId = currentCustomerId.get()
    var additionalData: Map<String, Any> = emptyMap()
    foregroundTimeStamp?.let {
      additionalData = mutableMapOf<String, Any>().apply {
        put(FOREGROUND_TIMESTAMP_KEY, it)
        put(DEVICE_ID_KEY, deviceInfo.UUID)
        if (enableLocationCollection) {
          put(USER_LOCATION_KEY, getLocationData())
        }
        if (customerId != -1L) {
          put(CUSTOMER_ID, customerId)
        }
      }
    }
    return additionalData
  }

  private fun getLocationData(): Map<String, String> {
    val location: LatLng = LocationUtil.latLng
    return mapOf(
      "lat" to location.latitude.toString(),
      "lng" to location.longitude.toString()
    )
  }

  private fun sendEvents(analyticsLogEvents: List<AnalyticsLogEvent>) {
    if (analyticsLogEvents.isNotEmpty() && (shouldUseAnalytics || !haveSetShouldUseAnalytics)) {
      val impl = Lordedex.getInstance() as? LordedexImpl ?: throw Error(SdkException(SdkErrorCode.LORDEDEX_TYPE_MISMATCH))

      val customerId: Long? = if (currentCustomerId.get() != -1L) currentCustomerId.get() else null

      //Construct metadata map
      val metadata = mutableMapOf<String, Any>().apply {

        customerId?.let {
          put(CUSTOMER_ID, it.toString())
        }

        // Empty string values are left out
        serializeToMap(deviceInfo).forEach {
          val value = it.value
          if (value !is String || value.isNotEmpty() || !value.isBlank()) {
            put(it.key, it.value)
          }
        }
      }
      //Create an AnalyticsLog object given the parameters above
      val analyticsLog = AnalyticsLog(
        type = "MA.USER_ACTIVITY",
        timestamp = getTimeStamp(),
        session_id = Analytics.sessionId,
        tenantId = impl.settings.tenant(),
        events = analyticsLogEvents,
        metadata = metadata,
        userId = customerId
      )

      impl.sendAnalyticsData(
        analyticsLog,
        AnalyticsSendEventsClosure3(analyticsLogEvents),
        AnalyticsSendEventsClosure4
      )
    }
  }

  /**
   * Determines the advertising ID if needed, then passes the device context to the callback.
   *
   * @param context The android context
   * @param complete The callback to pass the result to
   */
  fun getDeviceContext(context: Context, complete: (AnalyticsDeviceContext) -> Unit) {
    getAdvertisingId(context, AnalyticsGetDeviceContextClosure(complete, this))
  }

  fun getDeviceUUID(context: Context): String {
    if (deviceInfo.UUID.isEmpty()) generateUUID(context)
      return deviceInfo.UUID
  }

  /**
   * Sends the session creation event to the data pipeline once analytics are enabled.
   *
   * @param customerId The id of the logged in customer, or null.
   */
  internal fun sendInitialAnalytics(customerId: Long?) {
    if (Analytics.shouldUseAnalytics && Analytics.haveSetShouldUseAnalytics &&
      !Analytics.haveSentInitialData) {
        currentCustomerId.set(customerId ?: -1L)
        val lordedex = Lordedex.getInstance() as LordedexImpl

        //Construct application data

        val appVersion = lordedex.config.getConfig("APP_VERSION", "") as String
        val appCommitHash = lordedex.config.getConfig("APP_COMMIT_HASH", "") as String

        enableLocationCollection = lordedex.settings.enableLocationCollection

        sessionId = Analytics.generateSessionIdForCustomer(currentCustomerId.get())

        val advertisingId = Analytics.advertisingId
        if (advertisingId != null && advertisingId != "00000000-0000-0000-0000-000000000000") {
          deviceInfo = deviceInfo.copy(advertisingId = advertisingId)
        }

        val timeStamp = getTimeStamp()
        val tenant = lordedex.settings.tenant()

        //Construct application data
        val analyticsApplicationData = AnalyticsApplicationData(appVersion, appCommitHash, "2edd2758c1948a36f9236291311390c564f75cf1", lordedex.settings.tenant(), "7.3.0-alpha6")

        val extra = hashMapOf("version" to 1)


        val analyticsData = com.lordedex.api.analytics.impl.responses.AnalyticsData(
          "MA.SESSION_CREATION",
          timeStamp,
          "customer",
          5L,
          customerId,
          sessionId,
          tenant,
          analyticsApplicationData,
          extra,
          locale,
          deviceInfo
        )

        ParallelAsyncRequestImpl(
          AnalyticsSendInitialAnalyticsClosure2,
          AnalyticsSendInitialAnalyticsClosure3,
          AnalyticsSendInitialAnalyticsClosure4(lordedex, analyticsData)
        )
  }
}

  /**
   * Sends a request to the data pipeline when an out of range error was hit for locking/unlocking
   * a vehicle.
   *
   * @param operationType The type of unlock, remote/bluetooth.
   * @param customerID The id of the current customer.
   * @param rental The rental object of the current active rental.
   * @param distance The actual distance of the customer from the vehicle.
   */
  internal fun sendOutOfRangeErrorAnalytics(
    operationType: String,
    customerID: Long?,
    rental: Rental?,
    distance: Float?
  ) {
    //Initialize analytics.
    val additionalAnalyticsData = AnalyticsData().apply {
      addEntry("id", "lockunlock_failed_too_far_away")
      addEntry("unlock_type", operationType)

      customerID?.let {
        addEntry("customer_id", it)
      }

      rental?.let {
        getAnalyticsDataFromRental(rental, this)
      }

      distance?.let {
        addEntry("distance_from_vehicle", it)
      }
    }

    commonEvent(
      analyticsDataEventKey = "id",
      analyticsDataEventValue = "lockunlock_failed_too_far_away",
      Category.APP_EVENT,
      "error",
      additionalAnalyticsData.getAdditionalAnalyticsData(),
      null
    )
  }

  /**
   * Sends a request to the data pipeline with information on a change to the rental object.
   *
   * @param customerLocation The latitude and longitude of the current user.
   * @param customer The customer object of the current customer.
   * @param rental The rental object of the current active rental.
   */
  internal fun sendRentalAnalytics(
    customerLocation: LatLng,
    customer: Customer,
    rental: Rental
  ) {
    //Initialize analytics
    val additionalAnalyticsData = AnalyticsData().apply {
      addEntry("id", "rental_state_changed")
      getAnalyticsDataFromRental(rental, this)
      addEntry("customer_id", customer.id)
      if (rental.isVehicleStatusBookedParked && enableLocationCollection) {
        val userLocation = JsonObject().apply {
          addProperty("lat", customerLocation.latitude)
          addProperty("lng", customerLocation.longitude)
        }
        addEntry("user_location", userLocation)
      }
    }

    commonEvent(
      analyticsDataEventKey = "rental",
      analyticsDataEventValue = "rental",
      Category.STATE_CHANGE,
      "rental",
      additionalAnalyticsData.getAdditionalAnalyticsData(),
      null
    )
  }

  /**
   * Sends a request to the data pipeline when an SMS fallback was triggered.
   *
   * @param customer The customer object of the current customer.
   * @param rental The rental object of the current active rental.
   * @param distance The actual distance of the customer from the vehicle.
   */
  internal fun sendSMSFallbackAnalytics(
    customer: Customer?,
    rental: Rental?,
    distance: Float?
  ) {
    //Initialize analytics.
    val additionalAnalyticsData = AnalyticsData().apply {
      addEntry("id", "sms_fallback")
      customer?.let {
        addEntry("customer_id", it.id)
      }

      rental?.let {
        getAnalyticsDataFromRental(rental, this)
      }

      distance?.let {
        addEntry("distance_from_vehicle", it)
      }
    }

    commonEvent(
      analyticsDataEventKey = "id",
      analyticsDataEventValue = "sms_fallback",
      Category.APP_EVENT,
      "logicflow",
      additionalAnalyticsData.getAdditionalAnalyticsData(),
      null
    )
  }

  /**
   * @param rental - The current Rental object
   * @param analyticsData - The AnalyticsData object that will be edited and included in the
   * analytics request sent to the data pipeline.
   *
   * Helper function to get information from a Rental object to add to an AnalyticsData object that
   * will be sent to the data pipeline during analytics requests.
   *
   */
  private fun getAnalyticsDataFromRental(rental: Rental, analyticsData: AnalyticsData) {
    //Add rental fields.
    analyticsData.addEntry("rental_id", rental.id)
    analyticsData.addEntry("in_progress", rental.isInProgress)
    rental.bluetoothEventId?.let {
      analyticsData.addEntry("ble_event_id", it)
    }

    //Add vehicle fields.
    rental.vehicle?.let {
      analyticsData.addEntry("vehicle_id", it.id)
      it.vehicleStatus?.let { vehicleStatus ->
        analyticsData.addEntry("state", vehicleStatus)
      }
      val vehicleLocation = JsonObject().apply {
        addProperty("lat", it.latlng.latitude)
        addProperty("lng", it.latlng.longitude)
      }
      analyticsData.addEntry("vehicle_location", vehicleLocation)
    }

  }

  /**
   * Enum to track the different analytics categories
   */
  internal enum class Category {
    UI_EVENT,
    ERROR,
    RESPONSE,
    STATE_CHANGE,
    APP_EVENT
  }

  internal fun <U> logNetworkError(call: Call<U>, error: Error, errorBody: String?) {
    val errorCode = error.errorCode ?: 0
    networkErrorEvent(call, errorCode, errorBody)
  }

  internal fun <U> logNetworkResult(
    call: Call<U>,
    response: Response<U>,
    errorBody: String?
  ) {
    if (response.isSuccessful()) {
      val url = URLDecoder.decode(call.request().url.toString(), URL_ENCODING_FORMAT)
      if (!url.contains(consumerLogsAPI)) {
        commonEvent(
          analyticsDataEventKey = "endpoint",
          analyticsDataEventValue = url,
          Category.RESPONSE,
          "network_response_success",
          null
        )
      }
    } else {
      networkErrorEvent(call, response.code().toString(), errorBody)
    }
  }

  private fun <U> networkErrorEvent(call: Call<U>, errorCode: Any, errorBody: String?) {
    val map = mutableMapOf<String, Any>("errorCode" to errorCode)
    errorBody?.let {
      map["error_message"] = it.take(MAX_ERROR_RESPONSE_LENGTH)
    }
    val url = URLDecoder.decode(call.request().url.toString(), URL_ENCODING_FORMAT)
    if (!url.contains(consumerLogsAPI)) {
      commonEvent(

        "endpoint",
        url,
        Category.RESPONSE,
        "network_response_error",
        map,
        null
      )
    }
  }

  /**
   * Sends the buffered events, clears the currently saved customerId in the Analytics object
   * and starts a new session without a customer.
   */
  internal fun clearCustomerIdAndPushBufferedEvents() {
    sendBufferedEvents()
    currentCustomerId.set(-1L)
    sessionId = Companion.generateSessionIdForCustomer(-1L)
  }

  /**
   * Used to clear whether or not we have sent in initial data.
   */
  internal fun clearSentInitialDataFlag() {
    haveSentInitialData = false
  }

  internal fun getSessionId() = Analytics.sessionId
}
