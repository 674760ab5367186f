/*
 * Handles the damage reports, one of three fetches whose results are collected together. Unlike
 * the other two, it receives a plain list rather than a paginated page and stores it as is in the
 * shared reports reference. It then asks the repository to check what has arrived.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.DamageInfo
import java.util.concurrent.atomic.AtomicReference

internal class VehicleRepositoryGetDamageInformationClosure3(
    private val damageReports: AtomicReference<List<DamageInfo.Report>?>,
    private val damageTypes: AtomicReference<List<DamageInfo.Type>?>,
    private val damageLocations: AtomicReference<List<DamageInfo.Location>?>,
    private val complete: (DamageInfo) -> Unit,
    private val repository: VehicleRepository,
    private val vehicleId: Long,
    private val rentalId: Long?,
) : (List<DamageInfo.Report>?) -> Unit {
    override fun invoke(it: List<DamageInfo.Report>?) {
        // A null list is stored as null.
        damageReports.set(it)
        repository.getDamageInformationOnFetched(
            typesRef = damageTypes,
            locationsRef = damageLocations,
            reportsRef = damageReports,
            complete = complete,
            vehicleId = vehicleId,
            rentalId = rentalId,
        )
    }
}
