package app.vehicles

import android.content.Context
import com.lordedex.api.impl.responses.VehicleType
import com.lordedex.api.offline.objectcache.Cacheable

/** The vehicle types last loaded, kept across app starts for when the network is down. */
class VehicleTypeCacheEntry(private val vehicleTypes: List<VehicleType>) {
    fun toList(): List<VehicleType> = vehicleTypes
}

/** Holds the one vehicle-type cache, made by [init] at app start; [cache] is null before that. */
object VehicleTypeCacheHolder {

    private var cache: Cacheable<VehicleTypeCacheEntry>? = null

    fun init(context: Context) {
        cache = Cacheable(context, VehicleTypeCacheEntry::class.java)
    }

    fun cache(): Cacheable<VehicleTypeCacheEntry>? = cache
}
