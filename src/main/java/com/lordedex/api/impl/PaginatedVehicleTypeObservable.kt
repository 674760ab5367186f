package com.lordedex.api.impl

import com.lordedex.api.impl.networking.repository.VehicleRepository
import com.lordedex.api.impl.responses.VehicleType
import com.lordedex.api.interfaces.Error

/**
 * Specialized implementation of [PaginatedObservable] that is primed in the library to get
 * [VehicleType]s. This will return results in pages with sizes of [PAGE_SIZE].
 *
 * @property vehicleRepository [VehicleRepository] instance that will be used to call the API
 * @property marketId Identifier for the desired market
 * @property catch A callback that will be used to report any errors back to the user
 * @property update A callback that will be used to deliver the retrieved [Paginated] items
 */
internal class PaginatedVehicleTypeObservable(
    vehicleRepository: VehicleRepository,
    val catch: (Error) -> Unit,
    val update: (List<VehicleType>) -> Unit,
    var marketId: Long? = null
) : PaginatedObservableImpl<VehicleType>(
    PAGE_SIZE,
    { vehicleRepository.getVehicleTypes(it, PAGE_SIZE, marketId) },
    catch,
    update
) {
    companion object {
        const val PAGE_SIZE = 100L
    }
}
