package com.lordedex.api.utils

import com.lordedex.api.impl.responses.Market
import com.lordedex.api.impl.responses.Service
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.ServerException

internal fun List<Service>.filterByMarket(market: Market) =
    filter { market.serviceIds.contains(it.id) }

internal fun List<Service>.filterByLoggedOutState() =
    filter { !it.isExclusive }

internal fun List<Service>.filterOnDemandServices() =
    filter { !it.isScheduledRentalRequestsEnabled }

internal fun List<Service>.filterStationBasedServices() =
    filter { it.isScheduledRentalRequestsEnabled }

internal fun List<Service>.filterOnDemandAndMultiDayServices() =
    filter { !it.isScheduledRentalRequestsEnabled || it.isOnDemandPickupAvailable }

/**
 * Filters services to return those that have the vehicle available for an on demand rental in a
 * plan of the given service type.
 */
internal fun List<Service>.filterOnDemandPickupServices(
    serviceType: Vehicle.ServiceType = Vehicle.ServiceType.PERSONAL
) = filter { it.isOnDemandPickupAvailable && it.isType(serviceType) }

internal fun Service.isType(
    serviceType: Vehicle.ServiceType = Vehicle.ServiceType.PERSONAL
) = when (serviceType) {
    Vehicle.ServiceType.BUSINESS -> isBusiness
    else -> !isBusiness // In all other cases, give personal plans
}

internal fun List<Service>.findCarsharingService(
    vehicleServices: List<Service>
): Service {
    val services = vehicleServices
        .filter { it.product == Service.Product.CARSHARING }
        .sortedWith(Comparator { o1, o2 ->
            compareValues(o1.autoPickRank, o2.autoPickRank)
        })
    val matchedServices = filter { userService -> services.any { it.id == userService.id } }
        .sortedWith(Comparator { o1, o2 ->
            compareValues(o1.autoPickRank, o2.autoPickRank)
        })
    // We first try and find a service that the user has access to.
    // If we find none, we fall back to pick the first non exclusive
    val service = when {
        matchedServices.isEmpty() -> services.firstOrNull { !it.isExclusive }
        matchedServices.any { it.isExclusive } -> matchedServices.firstOrNull { it.isExclusive }
        else -> matchedServices.firstOrNull { !it.isExclusive }
    }

    return service ?: throw ServerException(SdkErrorCode.OBJECT_NOT_VALID)
}
