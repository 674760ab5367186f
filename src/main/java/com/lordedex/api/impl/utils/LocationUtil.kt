package com.lordedex.api.impl.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.lordedex.api.analytics.interfaces.models.AnalyticsData
import com.lordedex.api.impl.observables.LocationObservable
import com.lordedex.api.impl.utils.permission.PermissionChecker
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.offline.objectcache.LocationCache
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.SdkException
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedQueue

object LocationUtil {

    internal val locationObservables: ConcurrentLinkedQueue<LocationObservable> = ConcurrentLinkedQueue()

    /**
     * location timeout in ms
     */
    private const val LOCATION_TIMEOUT = 5000L
    private const val LOCATION_INTERVAL = 1_000L
    private const val SMALLEST_DISPLACEMENT = 5f

    private var fusedLocationClient: FusedLocationProviderClient? = null

    @SuppressLint("StaticFieldLeak")
    private var permissionChecker: PermissionChecker? = null

    private var locationCache: LocationCache? = null

    var latLng = LatLng(0.0, 0.0)
        private set

    private var locationListenerStarted = false

    private var firstLaunch = true

    private var lordedexCompanion: Lordedex.Companion = Lordedex.Companion

    /**
     * This function does a callback to location observables if it
     * finds a cached location in `locationCache`.
     */
    private fun notifyCachedLocation() {
        val cachedLocation = locationCache?.get() as LatLng?

        if (cachedLocation != null && firstLaunch) {
            runOnUiThread {
                locationObservables.forEach {
                    it.onLocationChange(cachedLocation)
                }
            }
        }
    }

    /**
     * Helper for creating a compliant LocationRequest
     *
     * @return LocationRequest
     */
    private fun getLocationRequest(): LocationRequest =
            LocationRequest().apply {
                interval = LOCATION_INTERVAL
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                smallestDisplacement = SMALLEST_DISPLACEMENT
            }

    /**
     * Helper for sending app launch analytics data
     *
     * @param location LatLng
     */
    private fun sendLaunchLocation(location: LatLng) {
        firstLaunch = false
        val analyticsData = AnalyticsData().apply {
            if (Lordedex.getInstance().settings?.enableLocationCollection == true) {
                addEntry("lat", location.latitude)
                addEntry("lng", location.longitude)
            }
        }

        lordedexCompanion.sendAnalytics("", "app_launch_user_location", analyticsData, null)
    }

    /**
     * Helper for sending location updates
     *
     * @param latLng LatLng
     */
    private fun sendLocationUpdates(latLng: LatLng) {
        this.latLng = latLng
        locationCache?.set(latLng)
        // sending app launch analytics
        if (firstLaunch) {
            sendLaunchLocation(this.latLng)
        }
        locationObservables.forEach {
            it.onLocationChange(latLng)
        }
    }

    /**
     * For adding observable to be notified of location updates. Check `LocationObservable`'s constructor for param requirements.
     *
     * @param catch called with the error when the location listener is not started
     * @param update called with the created observable and the new location
     */
    fun addObservable(
            `catch`: (Error) -> Unit,
            update: LocationObservable.(status: LatLng) -> Unit
    ): LocationObservable {
        var observer: LocationObservable? = null
        val locationObservable = addObservable(
                `catch`,
                fun(latLng: LatLng) {
                    observer?.let { update(it, latLng) }
                }
        )
        observer = locationObservable
        if (locationListenerStarted && latLng.hasLocation()) {
            update(locationObservable, latLng)
        }
        return locationObservable
    }

    /**
     * Checks whether `Manifest.permission.ACCESS_FINE_LOCATION` is granted.
     *
     * @param context Context
     * @return Boolean
     */
    fun checkLocationPermission(context: Context): Boolean {
        if (permissionChecker == null) {
            permissionChecker = PermissionChecker(context)
        }
        return permissionChecker?.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION) == true
    }

    internal fun clearList() {
        locationObservables.clear()
    }

    /**
     * Returns the device locale
     *
     */
    val localeString: String
        get() {
            val locale: Locale
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = Resources.getSystem().configuration.locales.get(0)
            } else {
                @Suppress("DEPRECATION")
                locale = Resources.getSystem().configuration.locale
            }
            return "${locale.language}-${locale.country}"
        }

    val roundedLatLng: LatLng
        get() = getRoundedLatLng(latLng)

    /**
     * Helper function to check if device gps is enabled
     *
     * @param context Context that will be used to access system services.
     *
     * @return `Boolean` indicating if device gps is enabled.
     */
    fun isGpsEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Helper function to check if device network is enabled
     *
     * @param context Context that will be used to access system services.
     *
     * @return `Boolean` indicating if device network is enabled.
     */
    internal fun isNetworkEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * For removing observable from list
     *
     * @param observable LocationObservable
     */
    fun removeObservable(observable: LocationObservable) {
        locationObservables.remove(observable)
    }

    internal fun resetStateForTesting() {
        this.latLng = LatLng(0.0, 0.0)
        locationListenerStarted = false
        firstLaunch = true
    }

    internal fun setFusedLocationProviderClient(fusedLocationClient: FusedLocationProviderClient?) {
        this.fusedLocationClient = fusedLocationClient
    }

    internal fun setLocation(latLng: LatLng?) {
        this.latLng = latLng ?: LatLng(0.0, 0.0)
    }

    internal fun setLocationListenerStarted(locationListenerStarted: Boolean) {
        this.locationListenerStarted = locationListenerStarted
    }

    internal fun setPermissionChecker(permissionChecker: PermissionChecker?) {
        this.permissionChecker = permissionChecker
    }

    internal fun setLordedexCompanionForTesting(companion: Lordedex.Companion) {
        lordedexCompanion = companion
    }

    /**
     * This function starts location listener.
     * In private mode the dummy location from the settings is sent instead.
     *
     * @throws SdkException when the location permission is missing or no location provider is enabled
     */
    @SuppressLint("MissingPermission")
    @Throws(SdkException::class)
    fun startLocation(context: Context) {
        if (lordedexCompanion.getInstance().settings?.getPrivateMode() == true) {
            locationListenerStarted = true
            sendLocationUpdates(lordedexCompanion.getInstance().settings!!.getDummyLatLng())

            if (!checkLocationPermission(context)) {
                throw SdkException(SdkErrorCode.LOCATION_PERMISSION_MISSING)
            }
            if (!isGpsEnabled(context) && !isNetworkEnabled(context)) {
                throw SdkException(SdkErrorCode.LOCATION_PROVIDER_UNAVAILABLE)
            }

        } else if (!locationListenerStarted) {
            if (!checkLocationPermission(context)) {
                throw SdkException(SdkErrorCode.LOCATION_PERMISSION_MISSING)
            }
            if (!isGpsEnabled(context) && !isNetworkEnabled(context)) {
                throw SdkException(SdkErrorCode.LOCATION_PROVIDER_UNAVAILABLE)
            }

            locationListenerStarted = true

            if (fusedLocationClient == null) {
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
            }

            if (locationCache == null) {
                locationCache = LocationCache(context)
            }

            fusedLocationClient?.requestLocationUpdates(
                    getLocationRequest(),
                    object: LocationCallback() {
                        override fun onLocationResult(locationResult: LocationResult?) {
                            super.onLocationResult(locationResult)
                            locationResult?.lastLocation?.let {
                                sendLocationUpdates(it.toLatLng())
                            }
                        }
                    },
                    null)
        }
    }

    /**
     * For adding observable to be notified of location updates. Check `LocationObservable`'s constructor for param requirements.
     *
     * @param catch called with the error when the location listener is not started
     * @param update called with the new location
     */
    fun addObservable(
            `catch`: (Error) -> Unit,
            update: (LatLng) -> Unit
    ): LocationObservable {
        val locationObservable = LocationObservable(`catch`, update)
        if (!locationListenerStarted) {
            `catch`.invoke(Error(SdkException(SdkErrorCode.LOCATION_LISTENER_NOT_STARTED)))
        } else {
            locationObservables.add(locationObservable)

            if (latLng.hasLocation()) {
                update.invoke(latLng)
            }

            if (locationObservables.size == 1) {
                val mainLooperHandler = Handler(Looper.getMainLooper())
                val locationTimeoutBlock = {
                    notifyCachedLocation()
                }
                mainLooperHandler.postDelayed(locationTimeoutBlock, LOCATION_TIMEOUT)
            }
        }
        return locationObservable
    }
}
