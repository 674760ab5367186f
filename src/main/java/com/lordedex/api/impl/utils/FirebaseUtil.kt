package com.lordedex.api.impl.utils

import android.content.Context
import android.text.TextUtils
import com.google.gson.JsonSyntaxException
import com.lordedex.api.R
import com.lordedex.api.impl.events.firebase.FirebaseManager
import com.lordedex.api.impl.events.firebase.FirebaseManagerImpl
import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.impl.responses.Service
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.impl.responses.Vehicle.GpsPosition
import com.lordedex.api.impl.responses.VehicleMarkerType
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.interfaces.models.FirebaseConfiguration
import java.net.URL
import java.util.LinkedList
import java.util.concurrent.locks.ReentrantLock

/**
 * A collection of utility methods for initializing firebase in the Lordedex mobile infrastructure.
 */
object FirebaseUtil {

    /**
     * The root path of a sub organization's firebase data.
     */
    var rootFirebasePath: String = ""
        private set

    /**
     * The value path for storing vehicles under a sub organization's firebase root.
     */
    var vehicleFirebasePath: String = ""
        private set

    /**
     * The value path for storing service vehicle ids under a sub organization's firebase root.
     */
    var vehicleIdFirebasePath: String = ""
        private set

    /**
     * The value path for storing rentals under a sub organization's firebase root.
     */
    var rentalFirebasePath: String = ""
        private set

    /**
     * The value path for determining the current system status for a sub organization. This is the health of their system.
     */
    var systemStatusFirebasePath: String = ""
        private set

    /**
     * The value path for storing customer info under a sub organization's firebase root.
     */
    var customerFirebasePath: String = ""
        private set

    /**
     * The value path for storing rides under a sub organization's firebase root .
     */
    var ridesFirebasePath: String = ""
        private set

    /**
     * The value path for storing active pickup request under a sub organization's firebase root .
     */
    var activePickupRequestFirebasePath: String = ""
        private set

    /**
     * The value path for storing marker type/vehicle ID combos under a sub organization's firebase root .
     */
    var vehicleMarkerTypesToVehicleIdsFirebasePath: String = ""
        private set

    /**
     * The value path for storing marker types and their name.
     */
    var vehicleMarkerTypesFirebasePath: String = ""
        private set

    /**
     * The value path for storing service regions under a sub organization's firebase root .
     */
    var serviceRegionFirebasePath: String = ""
        private set

    /**
     * The max amount of time in milliseconds that a vehicle observable should wait to progress.
     */
    var vehicleObservableMaxProgressWaitInMilliseconds: Long = 1000 * 15
        private set

    /**
     * The max age in milliseconds of the locally cached vehicle data.
     */
    var vehicleObservableMaxCacheAgeInMilliseconds: Long = 100 * 1000
        private set

    /**
     * The [FirebaseManager] instance used for all firebase access.
     */
    internal val FIREBASE_MANAGER: FirebaseManager = FirebaseManagerImpl

	private const val FIREBASE_TOKEN_PREFERENCE_KEY = "com.lordedex.api.FirebaseToken"
	private val INITIALIZATION_LOCK = ReentrantLock()

	/**
	 * This method gets the root firebase path. This first checks the URL of the Lordedex firebase configuration, and if that is not available, checks the string resources.
	 * @param context A [Context] that can be used to access the internal string resources if the Lordedex instance is not configured.
	 * @return a 'root' path on the firebase server.
	 */
    private fun createRootFirebasePath(context: Context): String {
        val firebaseConfiguration = Lordedex.getInstance().firebaseConfiguration
        return if(firebaseConfiguration != null && !TextUtils.isEmpty(firebaseConfiguration.firebaseUrl)){
            URL(firebaseConfiguration.firebaseUrl).path
        }else{
            context.getString(R.string.root_firebase_path)
            }
    }

    private fun getGpsPositionValue(dataSnapshot: Any?): GpsPosition? {
        return (dataSnapshot as? Map<*,*>)?.let{ map ->
            map.get("gpsposition")?.let{
            getValue(it, GpsPosition::class.java)
        }

        }
    }

    private fun getServicesValue(dataSnapshot: Any?): List<Service>{
       return (dataSnapshot as? Map<*,*>)?.let{ map ->
                map.get("services")?.let { services ->
                    val servicesList = services as? List<Map<*, *>>
                    val serviceList = LinkedList<Service>()
                    servicesList?.forEach { service ->
                        serviceList.add(getValue(service, Service::class.java))
                    }
                    return serviceList
                }
           } ?: listOf()

    }

    @Throws(JsonSyntaxException::class)
    private fun <T : Any> getValue(data: Any?, valueType: Class<T>) : T{
        val stringValue = GsonUtil.GSON.toJson(data)
        return GsonUtil.GSON.fromJson(stringValue, valueType)
    }

    private fun initVehicleValue(firebaseDataSnapshot: Any?, vehicle: Vehicle) {
        vehicle.services = getServicesValue(firebaseDataSnapshot)
        vehicle.gpsPosition = getGpsPositionValue(firebaseDataSnapshot)
    }

	/**
	 * This method loads the firebase paths and the vehicle observable timings from the resources.
	 * @param context Android context, used to look up string resources.
	 */
    private fun initializeFirebasePaths(context: Context){
        rootFirebasePath = createRootFirebasePath(context)
        vehicleFirebasePath = context.getString(R.string.vehicle_firebase_path_suffix)
        vehicleIdFirebasePath = context.getString(R.string.service_vehicle_ids_firebase_path_suffix)
        rentalFirebasePath = context.getString(R.string.rental_firebase_path_suffix)
        systemStatusFirebasePath = context.getString(R.string.system_status_firebase_path_suffix)
        customerFirebasePath = context.getString(R.string.customer_firebase_path_suffix)
        ridesFirebasePath = context.getString(R.string.rides_firebase_path_suffix)
        vehicleMarkerTypesToVehicleIdsFirebasePath = context.getString(R.string.vehicle_marker_types__to_vehicle_ids_firebase_path_suffix)
        vehicleMarkerTypesFirebasePath = context.getString(R.string.vehicle_marker_types_firebase_path_suffix)
        activePickupRequestFirebasePath = context.getString(R.string.active_pickup_request_firebase_path_suffix)
        serviceRegionFirebasePath = context.getString(R.string.service_region_firebase_path_suffix)
        vehicleObservableMaxProgressWaitInMilliseconds = context.resources.getInteger(R.integer.initial_update_max_progress_wait_in_milliseconds).toLong()
        vehicleObservableMaxCacheAgeInMilliseconds = context.resources.getInteger(R.integer.initial_update_max_cache_age_in_milliseconds).toLong()
    }

	/**
	 * Creates an authentication to the firebase server with the cached token.
	 * @param context Android context, used to look up shared preferences.
	 */
    fun authenticateFirebase(context: Context){
        //Synchronize access to the firebase initialization, which has multiple entry points.
        synchronized(INITIALIZATION_LOCK){
            val token = getFirebaseToken(context)
            FIREBASE_MANAGER.authenticate(token)
        }
    }


    fun clearFirebaseAuthToken(context: Context){
        val sharedPrefs = MassivSharedPreferences(context)
        sharedPrefs.remove(FIREBASE_TOKEN_PREFERENCE_KEY)
    }


	/**
	 * This method removes the firebase authentication and then clears the cached firebase token.
	 * @param context The context
	 */
    fun clearToken(context: Context) {
        //Synchronize access to the firebase initialization, which has multiple entry points.
        synchronized(INITIALIZATION_LOCK){
            FIREBASE_MANAGER.removeAuthentication()
            clearFirebaseAuthToken(context)
        }
    }

    fun deserializeRental(firebaseRental: Any): Rental {
        val rental = getValue(firebaseRental, Rental::class.java)

        rental.vehicle?.let {
                vehicle ->
                (firebaseRental as? Map<*,*>)?.let{
                    map->
                    map.get("vehicle")?.let {
                        firebaseVehicle ->
                        initVehicleValue(firebaseVehicle, vehicle)
                    }

                }
        }
        return rental
    }

    fun deserializeVehicle(firebaseVehicle: Any): Vehicle{
        val vehicle = getValue(firebaseVehicle, Vehicle::class.java)
        initVehicleValue(firebaseVehicle, vehicle)
       return vehicle
    }

    fun deserializeVehicleMarkerType(firebaseVehicleMarker: Any): VehicleMarkerType{
        val vehicleMarkerType = getValue(firebaseVehicleMarker, VehicleMarkerType::class.java)
        (firebaseVehicleMarker as? Map<*,*>)?.let {
            vehicleMarkerType.name = it["name"] as String?
        }

        return vehicleMarkerType
    }


    /**
     * A method that gets the cached firebase token for the user, or an empty string if none is stored.
     *
     * @param context An Android [Context] generally supplied from an activity.
     * @return The firebase token.
     */
    fun getFirebaseToken(context: Context) : String {
        val sharedPrefs = MassivSharedPreferences(context)
        return sharedPrefs.get(FIREBASE_TOKEN_PREFERENCE_KEY, "")
    }

	/**
	 * This initializes the firebase paths and, if it is not initialized yet, the firebase manager
	 * with the given configuration.
	 *
	 * @param context An Android [Context] generally supplied from an activity.
	 *  The context that is applicable for the android instance.
	 * @param firebaseConfiguration
	 *  The firebase configuration used to initialize the firebase manager.
	 */
    fun initializeFirebase(context: Context, firebaseConfiguration: FirebaseConfiguration){

        //Synchronize access to the firebase initialization, which has multiple entry points.
       synchronized(INITIALIZATION_LOCK){
           //initialize the firebase paths so we can use them easily.
           initializeFirebasePaths(context)

           val firebaseManager = FIREBASE_MANAGER
           //if the firebase instance has been initialized make sure we don't reinitialize it.
           firebaseManager.takeIf{!firebaseManager.isInitialized()}?.initialize(context, firebaseConfiguration)
       }
    }

	/**
	 * This method stores the firebase access token in the shared preferences.
	 * @param context Android context that is used to grab the Android shared preferences.
	 * @param firebaseToken The firebase token to store.
	 */
    fun setFirebaseAuthToken(context: Context, firebaseToken: String){
        val sharedPrefs = MassivSharedPreferences(context)
        sharedPrefs.put(FIREBASE_TOKEN_PREFERENCE_KEY, firebaseToken)
    }
}
