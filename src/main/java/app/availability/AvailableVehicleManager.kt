/*
 * Keeps an in-memory map of available vehicles, fed by a carsharing vehicle stream and passed on
 * to the app through EventBus. start2 creates a background HandlerThread, registers for selection
 * events and opens the subscription. Each stream change and each type-filter change is posted to
 * that thread, so map updates and event posts run in one queue. Single add, update and remove
 * callbacks emit per-vehicle events, while a full list is diffed against the map and, if anything
 * changed, published as a sticky filtered list. stop undoes start2, and vehicle types are fetched
 * separately through memory, the network and a persisted cache.
 */
package app.availability

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import app.vehicles.VehicleTypeCacheEntry
import app.vehicles.VehicleTypeCacheHolder
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.impl.responses.VehicleType
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Observable
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.interfaces.models.AnalyticsEvent
import com.lordedex.api.interfaces.Error
import com.lordedex.api.offline.NetworkAdapter
import events.ClearSelectionEvent
import events.MakeSelectedEvent
import events.VehicleAddedEvent
import events.VehicleRemovedEvent
import events.VehicleUpdatedEvent
import events.VehiclesPublishedEvent
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.util.BusinessModeHelper
import app.util.PrefsStore
import app.util.VehicleLocations

object AvailableVehicleManager {

    private var running = false
    private lateinit var handlerThread: HandlerThread
    private var handler: Handler? = null
    /**
     * Receives the size of the first full vehicle list only, because it is set to null right after
     * its one call.
     */
    private var vehicleCountCallback: ((Int) -> Void)? = null
    private var vehicleTypes: List<VehicleType> = emptyList()
    /**
     * Holds per-id results of fetchVehicleTypesById in memory; stop does not clear this map or
     * vehicleTypes.
     */
    private val vehicleTypesById: MutableMap<Long, List<VehicleType>> = mutableMapOf()
    // "0" means no vehicle type filter
    private var selectedVehicleTypeId = "0"
    /**
     * Maps vehicle id to vehicle; it is written on the handler thread but also read and cleared by
     * the public methods, which may run on other threads.
     */
    private val availableVehicles = ConcurrentHashMap<Long, Vehicle>()
    private var vehicleSubscription: Observable? = null

    private fun removeVehicle(vehicle: Vehicle) {
        availableVehicles?.let {
            it.remove(vehicle.id)
        }
    }

    private fun putVehicle(vehicle: Vehicle) {
        availableVehicles?.put(vehicle.id, vehicle)
    }

    private fun subscribeVehicles(context: Context) {
        vehicleSubscription = Carsharing.getInstance().observeVehicles(
            onError = { },
            onVehicles = { vehicles ->
                handler?.post {
                    // The list is diffed on the handler thread, while the count callback below
                    // runs at once on the stream's thread, so it can fire before the map is
                    // updated.
                    syncVehicles(vehicles)
                }

                vehicleCountCallback?.invoke(vehicles.size)
                vehicleCountCallback = null
            },
            onUpdated = { vehicle -> handler?.post { onVehicleUpdated(vehicle) } },
            onAdded = { vehicle -> handler?.post { onVehicleAdded(vehicle) } },
            onRemoved = { vehicle -> handler?.post { onVehicleRemoved(vehicle) } },
            onChanged = { vehicle -> handler?.post { onVehicleAvailabilityChanged(vehicle) }},
            vehicleType = if (BusinessModeHelper(PrefsStore.getInstance(context), Lordedex.getInstance()).isBusinessMode) {
                // In business mode only business vehicles are streamed; otherwise only personal
                // ones.
                Vehicle.ServiceType.BUSINESS
            } else {
                Vehicle.ServiceType.PERSONAL
            }
        )
    }

    private fun onVehicleAdded(v: Vehicle) {
        if (v.isAvailable == true) {
            putVehicle(v)
            // The vehicle enters the map even when it doesn't match the filter; only the event is
            // filtered, and "0" lets every type through.
            if (selectedVehicleTypeId == v.vehicleTypeId || selectedVehicleTypeId == "0") {
                EventBus.getDefault().post(VehicleAddedEvent(v))
            }
        }
    }

    private fun onVehicleUpdated(v: Vehicle) {
        if (v.isAvailable == true) {
            putVehicle(v)
            if (selectedVehicleTypeId == v.vehicleTypeId || selectedVehicleTypeId == "0") {
                EventBus.getDefault().post(VehicleUpdatedEvent(v))
            }
        }
    }

    private fun onVehicleAvailabilityChanged(v: Vehicle) {
        if (v.isAvailable == true) {
            putVehicle(v)
            if (selectedVehicleTypeId == v.vehicleTypeId || selectedVehicleTypeId == "0") {
                EventBus.getDefault().post(VehicleUpdatedEvent(v))
            }
            // Sent whenever the vehicle becomes available, whether or not it matches the selected
            // type.
            Lordedex.getInstance().sendAnalyticsEvent(
                AnalyticsEvent.VEHICLE_AVAILABILITY,
                mapOf(kotlin.Pair("vehicle_id", v.id))
            )
        } else {
            // A vehicle that is no longer available is handled exactly like a removal.
            onVehicleRemoved(v)
        }
    }

    private fun onVehicleRemoved(v: Vehicle) {
        // The event is posted only for an id currently in the map, so an unknown or already
        // removed vehicle posts nothing; unlike add and update, it is not filtered by type.
        if (availableVehicles?.get(v.id) != null) {
            EventBus.getDefault().post(VehicleRemovedEvent(v))
            removeVehicle(v)
        }
    }

    private fun syncVehicles(list: List<Vehicle>) {
        var hasNewInstance = false
        val keysToRemove = mutableSetOf<Long>()
        // Starts with every known id; ids seen in the list are struck off, and the rest are
        // deleted below. For example, map {1, 2} and list [1, 3] leave {2} to delete and give map
        // {1, 3}.
        keysToRemove.addAll(Collections.list(availableVehicles?.keys()))

        for (vehicle in list) {
            if (VehicleLocations.hasGpsPosition(vehicle) && vehicle.isAvailable == true) {
                keysToRemove.remove(vehicle.id)
                // A change counts only for a new id or a moved position; other field changes are
                // stored but don't trigger a publish.
                if (availableVehicles?.containsKey(vehicle.id) == false ||
                    availableVehicles?.get(vehicle.id)?.latlng?.longitude != vehicle.latlng.longitude ||
                    availableVehicles?.get(vehicle.id)?.latlng?.latitude != vehicle.latlng.latitude) {
                    hasNewInstance = true
                }
                putVehicle(vehicle)
            }
        }

        // Each leftover id was missing from the list, or it lacked GPS or was unavailable.
        for (key in keysToRemove) {
            availableVehicles?.get(key)?.let { removeVehicle(it) }
            hasNewInstance = true
        }

        // Sync posts no per-vehicle events, only this one filtered list.
        if (hasNewInstance) publishVehicles()
    }

    private fun publishVehicles() {
        var vehiclesToPublish = mutableListOf<Vehicle>()
        availableVehicles.forEach { (_, v) ->
            if (selectedVehicleTypeId != v.vehicleTypeId && selectedVehicleTypeId != "0") {
               return@forEach
            } else {
                vehiclesToPublish.add(v)
            }
        }
        // Sticky, so a subscriber that registers later still gets the latest list.
        EventBus.getDefault().postSticky(VehiclesPublishedEvent(vehiclesToPublish))
    }

    fun start2(context: Context, countCallback: ((Int) -> Void)?) {
        running = true

        // Each call creates a new thread; stop must follow start2, since handlerThread is
        // lateinit.
        handlerThread = HandlerThread("AvailableVehicleManagerThread")
        handlerThread.start()

        handler = Handler(handlerThread.looper)
        vehicleCountCallback = countCallback

        // Guarded so that a repeated start2 does not register this object twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        subscribeVehicles(context)
        // Called with empty callbacks only to load the vehicle types into memory and the cache.
        fetchVehicleTypes({ }, { })
    }

    fun stop() {
        running = false

        // Sticky events are removed so the next start2 does not replay a stale list or selection.
        EventBus.getDefault().removeStickyEvent(VehiclesPublishedEvent::class.java)
        EventBus.getDefault().removeStickyEvent(VehicleAddedEvent::class.java)
        EventBus.getDefault().removeStickyEvent(VehicleRemovedEvent::class.java)
        EventBus.getDefault().removeStickyEvent(MakeSelectedEvent::class.java)
        EventBus.getDefault().unregister(this)

        vehicleSubscription?.dispose()
        // quitSafely lets messages that are already due finish, and the null handler makes later
        // stream posts no-ops.
        handlerThread.quitSafely()
        handler = null
        selectedVehicleTypeId = "0"
        availableVehicles.clear()
        vehicleCountCallback = null
    }

    fun clear() {
        // Empties the map without publishing, so subscribers keep the last list they received.
        availableVehicles.clear()
    }

    fun getAvailableVehicles(): MutableList<Vehicle> {
        // Returns a snapshot of all available vehicles, not filtered by the selected type.
        return Collections.list(availableVehicles.elements())
    }

    @Subscribe fun onMakeSelected(event: MakeSelectedEvent) {
        handler?.post {
            // Runs on the handler thread so the filter changes in order with vehicle updates;
            // selecting the current id again does nothing.
            if (selectedVehicleTypeId != event.vehicleTypeId()) {
                selectedVehicleTypeId = event.vehicleTypeId()

                if (event.shouldClearSelection()) {
                    EventBus.getDefault().post(ClearSelectionEvent())
                }

                publishVehicles()
            }
        }
    }

    fun fetchVehicleTypes(`catch`: (Error) -> Unit, complete: (List<VehicleType>) -> Unit) {
        // Types held in memory are returned at once and `catch` is never called.
        if (vehicleTypes.isNotEmpty()) {
            complete.invoke(vehicleTypes)
        } else {
            if (NetworkAdapter.isOnline()) {
                Carsharing.getInstance().getVehicleTypes(
                    `catch`,
                    onSuccess = { result ->
                        val vehicleTypes = result.orEmpty()
                        if (vehicleTypes.isNotEmpty()) {
                            // An empty response is not stored, so the next call asks the network
                            // again.
                            this.vehicleTypes = vehicleTypes
                            VehicleTypeCacheHolder.cache()?.clear()
                            VehicleTypeCacheHolder.cache()?.set(
                                VehicleTypeCacheEntry(
                                    this.vehicleTypes
                                )
                            )
                        }
                        complete.invoke(vehicleTypes)
                    })
            } else {
                // When offline, the persisted cache is used, and an empty list is passed on if
                // there is none.
                val cacheEntry = VehicleTypeCacheHolder.cache()?.get()
                if (cacheEntry != null) {
                    complete.invoke(cacheEntry.toList())
                } else {
                    complete.invoke(emptyList())
                }
            }
        }
    }

    /**
     * A null id delegates to fetchVehicleTypes; otherwise it tries the per-id map, then the
     * network, and gives an empty list when offline.
     */
    fun fetchVehicleTypesById(vehicleId: Long?, `catch`: (Error) -> Unit, complete: (List<VehicleType>) -> Unit) {
        vehicleId?.let { id ->
            if (vehicleTypesById[id]?.isNotEmpty() == true) {
                vehicleTypesById[id]?.let { types ->
                    complete.invoke(types)
                }
            } else if (NetworkAdapter.isOnline()){
                // As with fetchVehicleTypes, only a non-empty response is kept in
                // vehicleTypesById.
                Carsharing.getInstance().getVehicleTypes(id, `catch`, onSuccess = { result ->
                    val vehicleTypes = result.orEmpty()
                    if (vehicleTypes.isNotEmpty()) {
                        vehicleTypesById[id] = vehicleTypes
                        // The per-id cache is only looked up here, nothing is stored in it
                        VehicleTypeCacheHolder.cache()
                        VehicleTypeCacheHolder.cache()
                    }
                    complete.invoke(vehicleTypes)
                })
            } else {
                VehicleTypeCacheHolder.cache()
                // Offline requests for an id don't fall back to the general type list.
                complete.invoke(emptyList())
            }
        }
        if (vehicleId == null) {
            fetchVehicleTypes(`catch`, complete)
        }
    }

    fun isRunning(): Boolean {
        return running
    }
}
