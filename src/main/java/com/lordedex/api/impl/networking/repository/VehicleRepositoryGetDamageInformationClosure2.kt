/*
 * Handles the damage-type page, one of three fetches whose results are collected together. It
 * stores the page's results in the shared types reference and then asks the repository to check
 * what has arrived. The locations and reports references are the same objects the sibling closures
 * hold, so all three results land in the same holders.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.DamageInfo
import com.lordedex.api.impl.responses.Paginated
import java.util.concurrent.atomic.AtomicReference

internal class VehicleRepositoryGetDamageInformationClosure2(
    private val damageTypes: AtomicReference<List<DamageInfo.Type>?>,
    private val damageLocations: AtomicReference<List<DamageInfo.Location>?>,
    private val damageReports: AtomicReference<List<DamageInfo.Report>?>,
    private val complete: (DamageInfo) -> Unit,
    private val repository: VehicleRepository,
    private val vehicleId: Long,
    private val rentalId: Long?,
) : (Paginated<DamageInfo.Type>?) -> Unit {
    override fun invoke(it: Paginated<DamageInfo.Type>?) {
        // A null page stores null rather than an empty list.
        damageTypes.set(it?.results)
        // This call happens on every arrival and receives all three references together with both
        // ids.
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
