package com.lordedex.api.impl

import com.lordedex.api.impl.networking.LordedexImpl
import com.lordedex.api.impl.networking.repository.ServiceRegionRepository
import com.lordedex.api.impl.responses.Service
import com.lordedex.api.impl.responses.ServiceRegion
import com.lordedex.api.interfaces.Error

/**
 * Specialized implementation of [PaginatedObservable] that is primed in the library to get
 * [ServiceRegion]s. This will return results in pages with sizes of [PAGE_SIZE].
 *
 * @property lordedexImpl [LordedexImpl] instance that will be used to call the API
 * @property services List of the desired [Service]s
 * @property serviceRegionRepository Repository to fetch service regions
 * @property catch A callback that will be used to report any errors back to the user
 * @property update A callback that will be used to deliver the retrieved [Paginated] items
 */
internal class PaginatedServiceRegionsObservable(
    lordedexImpl: LordedexImpl,
    services: List<Service>,
    val serviceRegionRepository: ServiceRegionRepository,
    val catch: (Error) -> Unit,
    val update: (List<ServiceRegion>) -> Unit
) : PaginatedObservableImpl<ServiceRegion>(
    PAGE_SIZE,
    { serviceRegionRepository.getServiceRegions(lordedexImpl, services, it, PAGE_SIZE) },
    catch,
    update
) {
    companion object {
        val PAGE_SIZE = 100L
    }
}
