package policy

import com.lordedex.api.impl.responses.Vehicle

/** Finds a vehicle in a list by its id (the list holds older copies of the same vehicles). */
object TripPolicy {

    @JvmStatic
    fun indexOf(vehicles: List<Vehicle>, vehicle: Vehicle): Int = vehicles.indexOfFirst { it.id == vehicle.id }

    @JvmStatic
    fun isMissing(vehicles: List<Vehicle>, vehicle: Vehicle): Boolean = indexOf(vehicles, vehicle) < 0
}
