/*
 * Streams available vehicle type details for one station, date range and profile mode, page by
 * page. PaginatedObservableImpl drives the page loader, and each loaded list goes to update while
 * failures go to catch.
 */
package com.lordedex.api.impl

import com.lordedex.api.impl.networking.repository.VehicleRepository
import com.lordedex.api.impl.responses.AvailableVehicleTypeDetail
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.interfaces.Error
import java.util.Date

/**
 * The literal 100 is given both as the base class page size and as the limit on each repository
 * call.
 */
internal class PaginatedAvailableVehicleTypeDetailsObservable(
    private val vehicleRepository: VehicleRepository,
    private val stationId: String,
    private val startDate: Date,
    private val endDate: Date,
    private val mode: Customer.ProfileMode,
    val `catch`: (Error) -> Unit,
    val update: (List<AvailableVehicleTypeDetail>) -> Unit
) : PaginatedObservableImpl<AvailableVehicleTypeDetail>(
    100,
    { page -> vehicleRepository.getAvailableVehicleTypes(page, 100, startDate, endDate, stationId, mode = mode) },
    `catch`,
    update
) {
}
