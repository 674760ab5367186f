/*
 * Fetches vehicle marker URLs page by page: the paginated base class gets a fixed page size and a
 * lambda that asks the repository for one page at the given resolution.
 */
package com.lordedex.api.impl.v2

import com.lordedex.api.impl.PaginatedObservableImpl
import com.lordedex.api.impl.networking.repository.VehicleRepository
import com.lordedex.api.impl.responses.VehicleMarkerUrl
import com.lordedex.api.interfaces.Error

class PaginatedVehicleMarkersObservable(resolution: String,
                                        private val vehicleRepository: VehicleRepository,
                                        val `catch`: (Error) -> Unit,
                                        val update: (List<VehicleMarkerUrl>) -> Unit) : PaginatedObservableImpl<VehicleMarkerUrl>(PAGE_SIZE, {page -> vehicleRepository.getVehicleMarkers(page, PAGE_SIZE, resolution)}, `catch`, update) {


    companion object {
        /**
         * Used both as the base class page size and as the count in every repository call, so the
         * two agree.
         */
        const val PAGE_SIZE: Long = 100
    }

}
