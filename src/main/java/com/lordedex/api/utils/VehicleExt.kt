/*
 * Extension functions on Vehicle that read the shared Lordedex and Carsharing singletons. One
 * returns a marker URL only when a settings flag is on. The other checks the vehicle's services
 * against the on-demand pickup services of a given type.
 */
package com.lordedex.api.utils

import com.lordedex.api.impl.responses.Service
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.impl.responses.VehicleMarkerUrl
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Lordedex

/**
 * Null settings count as disabled because the flag is compared to true.
 */
fun Vehicle.getDynamicMarker(): VehicleMarkerUrl? = if (Lordedex.getInstance().settings?.isVehicleMarkerTypeEnabled == true) {
    Carsharing.getInstance().getVehicleMarkerUrl(id)
} else {
    null
}

/**
 * Checks the services of a single vehicle to determine if multiday reservations are supported
 * for the vehicle.
 */
fun Vehicle.isMultiDaySupported(
    userServices: Set<Service> = Carsharing.getInstance().getCarsharingServices(),
    serviceType: Vehicle.ServiceType
): Boolean {
    val onDemandServices = userServices
        .toList()
        .filterOnDemandPickupServices(serviceType)
    // Matching is by service id only, and a vehicle with null services yields false.
    return services.orEmpty().any { vehicleService ->
        onDemandServices.map { it.id }.contains(vehicleService.id)
    }
}
