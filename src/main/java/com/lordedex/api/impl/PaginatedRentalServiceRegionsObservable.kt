package com.lordedex.api.impl

import com.lordedex.api.impl.networking.repository.ServiceRegionRepository
import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.impl.responses.ServiceRegion
import com.lordedex.api.interfaces.Error

/**
 * Specialized implementation of [PaginatedObservable] that is primed in the library to get the
 * [ServiceRegion]s of a [Rental]. This will return results in pages with sizes of [PAGE_SIZE].
 *
 * @property rental [Rental] whose service regions are fetched
 * @property serviceRegionRepository Repository to fetch service regions
 * @property catch A callback that will be used to report any errors back to the user
 * @property update A callback that will be used to deliver the retrieved [Paginated] items
 */
internal class PaginatedRentalServiceRegionsObservable(
    rental: Rental,
    private val serviceRegionRepository: ServiceRegionRepository,
    val catch: (Error) -> Unit,
    val update: (List<ServiceRegion>) -> Unit
) : PaginatedObservableImpl<ServiceRegion>(
    PAGE_SIZE,
    { serviceRegionRepository.getServiceRegions(rental, it, PAGE_SIZE) },
    catch,
    update
) {
    companion object {
        const val PAGE_SIZE = 100L
    }
}
