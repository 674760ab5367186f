/*
 * Runs as a foreground WorkManager job that uploads cached hardware synthesis records and then
 * hands off to IO closures that end a rental over BLE. doWork first promotes itself with an
 * ongoing notification, reads URLs, rental, timestamp, location and service id from its input
 * data, and builds the Retrofit service that callEndRental also relies on. It then reads every
 * MensaSynthesis from the record store, posts each one, and picks one of three closures by
 * outcome. Those closures share the AtomicReference whose final value becomes the worker result.
 * Both tokens are read from private shared preferences on each request.
 */
package com.lordedex.api.impl.networking

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.lordedex.api.R
import com.lordedex.api.analytics.AnalyticsHandlerImpl
import com.lordedex.api.data.database.LordedexDatabase
import com.lordedex.api.impl.cache.generic.RoomGenericCacheManager
import com.lordedex.api.impl.responses.EndRentalRequest
import com.lordedex.api.impl.responses.Service
import com.lordedex.api.impl.responses.UserLocation
import com.lordedex.api.impl.utils.AuthenticationUtils
import com.lordedex.api.impl.utils.RetrofitClient
import com.lordedex.api.interfaces.cache.generic.HardwareSDKCacheManager
import com.lordedex.hardwaresdk.mensa.networking.model.MensaSynthesis
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mensa.hardware.api.RecordStore
import retrofit2.Response
import retrofit2.awaitResponse
import timber.log.Timber

class PureBleWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    private val calleBexPreferences =
        appContext.getSharedPreferences("callebex_shared_preferences", Context.MODE_PRIVATE)

    private val genericCacheManager = RoomGenericCacheManager.getInstance(
        LordedexDatabase.getInstance(appContext).getGeneralCacheDao(),
        AnalyticsHandlerImpl()
    )

    /**
     * Nullable and replaceable; when null, getAll is never reached, synthesisData is null, and
     * doWork falls through to the third closure.
     */
    internal var cacheManager: RecordStore? = HardwareSDKCacheManager(genericCacheManager)

    private fun createNotification(): Notification {
        // Notification channels exist only from API 26, so channel creation is skipped on older
        // versions, where NotificationCompat ignores the channel id.
        val notificationChannelId =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel("BLE_SERVICE", "BLE Background Service")
            } else {
                ""
            }
        return NotificationCompat.Builder(applicationContext, notificationChannelId)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setSmallIcon(R.drawable.notification_icon)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .build()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(channelId: String, channelName: String): String {
        val chan = NotificationChannel(
            channelId,
            channelName,
            NotificationManager.IMPORTANCE_DEFAULT
        )
        // VISIBILITY_PRIVATE hides the notification's content on a secure lock screen.
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val service = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Registering the same channel id again on later calls does not create a second channel.
        service.createNotificationChannel(chan)
        return channelId
    }

    private fun getAuthToken(): String {
        // The stored token is sent with a "JWT " prefix as the authorization value on every
        // synthesis upload and end rental request.
        return "JWT " + calleBexPreferences.getString("authToken", "")
    }

    /**
     * getString is typed nullable, so the elvis keeps the return type non-null.
     */
    private  fun getEnvironmentToken() = calleBexPreferences.getString("environmentToken", "") ?: ""

    /**
     * Assigned in doWork; callEndRental throws UninitializedPropertyAccessException if it is
     * invoked before doWork has built the service.
     */
    private lateinit var mensaApiService: RetrofitCalls

    override suspend fun doWork(): Result {
        // Shared with the IO blocks, which store the end rental result in it
        val result = AtomicReference<Result?>(Result.failure())
        // Promoting to foreground before any network work lets the job keep running as a
        // foreground service with the ongoing notification.
        val foregroundInfo = getForegroundInfo()
        setForeground(foregroundInfo)
        Timber.d("Sync synthesis and call end rental")
        val microServiceUrl = inputData.getString(MICROSERVICE_URL) ?: ""
        val baseUrl = inputData.getString(BASE_URL) ?:""
        // Missing keys fall back to defaults: rental 0, coordinates 0.0, and service id -1, which
        // callEndRental treats as no service to look up.
        val rentalId = inputData.getLong(RENTAL_ID, 0)
        val timeStamp = inputData.getString(TIME_STAMP) ?:""
        val latitude = inputData.getDouble(LATITUDE, 0.0)
        val longitude = inputData.getDouble(LONGITUDE, 0.0)
        val serviceId = inputData.getLong(SERVICE_ID, -1)

        val authenticationUtils = AuthenticationUtils(getEnvironmentToken())

        // Rebuilt on each run with the environment token and the base URL from the input data.
        mensaApiService = RetrofitClient(applicationContext, authenticationUtils, baseUrl).getClient().create(RetrofitCalls::class.java)

        // Set once either synthesis branch has run; it stays false only when synthesisData is
        // null, which selects the third closure below.
        var callEndRental = false

        //Get all synthesis and post them
        val synthesisData: List<MensaSynthesis>? = cacheManager?.getAll(MensaSynthesis::class.java)
        // An empty list and a null list lead to different closures: empty means nothing to upload,
        // while null means there is no record store or getAll returned nothing.
        if (synthesisData?.isEmpty() == true) {
            Timber.d("No synthesis to sync")
            withContext(
                Dispatchers.IO,
                PureBleWorkerDoWorkClosure2x1(
                    result, this, microServiceUrl, rentalId, timeStamp, latitude, longitude, serviceId
                )
            )
            callEndRental = true
        } else if (synthesisData != null) {
            // Posts go out one at a time in list order. Any exception, including one thrown by the
            // closure after the loop, stops the remaining posts and records failure.
            try {
                for (entry in synthesisData) {
                    mensaApiService.postBLESynthesis(baseUrl, getEnvironmentToken(), getAuthToken(), entry)
                    Timber.d("Synthesis sent $entry")
                }
                Timber.d("Sync synthesis  done")
                withContext(
                    Dispatchers.IO,
                    PureBleWorkerDoWorkClosure2x3(
                        result, this, microServiceUrl, rentalId, timeStamp, latitude, longitude, serviceId
                    )
                )
                callEndRental = true
            } catch (e: Exception) {
                Timber.d("Sync synthesis error ${e.localizedMessage}")
                // Overwrites anything the closure may already have stored, and setting
                // callEndRental keeps the third closure from running as well.
                result.set(Result.failure())
                callEndRental = true
            }
        }

        if(callEndRental.not()) {
            Timber.d("Sync synthesis empty")
            withContext(
                Dispatchers.IO,
                PureBleWorkerDoWorkClosure3x1(
                    result, this, microServiceUrl, rentalId, timeStamp, latitude, longitude, serviceId
                )
            )
        }
        Timber.d("Pure BLE result ${result.get()}")
        // The reference starts as failure, so if no closure replaces it, the worker reports
        // failure.
        return result.get()!!
    }

    /**
     * Looks up the carsharing service only when serviceId is real. The end rental request carries
     * the user location only when that lookup succeeds and the service enables it. A 2xx end
     * rental response maps to success and anything else to failure. For example, serviceId -1
     * skips the lookup and ends the rental without a location.
     */
    suspend fun callEndRental(baseUrl: String, rentalId: Long, timeStamp: String, location: UserLocation?, serviceId: Long): Result {
        Timber.d("Calling end get service api")
        var serviceResponse: Response<Service>?  = if (serviceId == -1L) {
            null
        } else {
            mensaApiService.getCarsharingService(serviceId.toString()).awaitResponse()}
        var request : EndRentalRequest

        if (serviceResponse?.isSuccessful == true && serviceResponse.body()?.isSendLocationWhenEndRentalEnabled == true) {
            Timber.d("Calling end rental with user location")
            request = EndRentalRequest(timeStamp, location)
        } else {
            Timber.d("Calling end rental without user location")
            request = EndRentalRequest(timeStamp)
        }
        val result = mensaApiService.endRentalOverBle(
            baseUrl,
            getEnvironmentToken(),
            getAuthToken(),
            rentalId,
            request)
        return if (result.isSuccessful) {
            Result.success()
        } else
            Result.failure()
    }

    /**
     * Rebuilds the notification on every call, so the channel registration runs each time too.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        return ForegroundInfo(
            NOTIFICATION_ID, createNotification()
        )
    }

    /**
     * Keys for the worker's input Data; whatever enqueues this worker must use the same keys.
     */
    companion object {
        const val MICROSERVICE_URL = "microservice_url"
        const val BASE_URL = "base_url"
        const val RENTAL_ID = "rental_id"
        const val LATITUDE = "latitude"
        const val LONGITUDE = "longitude"
        const val TIME_STAMP = "time_stamp"
        const val SERVICE_ID = "service_id"
        /**
         * Id of the ongoing foreground notification.
         */
        private const val NOTIFICATION_ID = 3562
    }
}
