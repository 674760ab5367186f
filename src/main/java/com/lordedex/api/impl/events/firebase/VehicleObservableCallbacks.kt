/*
 * Forwards vehicle events to caller-supplied callbacks, keeping only vehicles that match the
 * configured service type. Each single-vehicle function checks the vehicle against the given
 * service ids before calling its callback. The list function passes everything through for ANY and
 * otherwise filters item by item.
 */
package com.lordedex.api.impl.events.firebase

import android.os.Handler
import android.os.Looper
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.interfaces.Error

/**
 * Equality and hashing cover only these constructor values, so lambdas compare by reference and
 * the body fields take no part.
 */
data class VehicleObservableCallbacks(
    val serviceType: Vehicle.ServiceType,
    val `catch`: (Error) -> Unit,
    val vehiclesUpdatedCallback: (List<Vehicle>) -> Unit,
    val vehicleUpdatedCallback: (Vehicle) -> Unit,
    val availableCallback: (Vehicle) -> Unit,
    val unavailableCallback: (Vehicle) -> Unit,
    val positionChangedCallback: (Vehicle) -> Unit,
    val vehicleLoadThreshold: Double
) {
    val handler = Handler(Looper.getMainLooper())

    private fun checkVehicleTypeAndInvokeCallback(
        serviceIds: List<Long>,
        vehicle: Vehicle,
        callback: (Vehicle) -> Unit
    ) {
        // A vehicle that does not match is dropped silently, and nothing is reported through
        // catch.
        if (vehicle.hasServiceType(serviceIds, serviceType)) {
            callback.invoke(vehicle)
        }
    }

    val vehicleUpdated = fun(serviceIds: List<Long>, vehicle: Vehicle) {
        checkVehicleTypeAndInvokeCallback(serviceIds, vehicle, vehicleUpdatedCallback)
    }

    val available = fun(serviceIds: List<Long>, vehicle: Vehicle) {
        checkVehicleTypeAndInvokeCallback(serviceIds, vehicle, availableCallback)
    }

    val unavailable = fun(serviceIds: List<Long>, vehicle: Vehicle) {
        checkVehicleTypeAndInvokeCallback(serviceIds, vehicle, unavailableCallback)
    }

    val positionChanged = fun(serviceIds: List<Long>, vehicle: Vehicle) {
        checkVehicleTypeAndInvokeCallback(serviceIds, vehicle, positionChangedCallback)
    }

    val vehiclesUpdated = fun(serviceIds: List<Long>, vehicleList: List<Vehicle>) {
        // ANY skips the per-vehicle check. Other types still call the callback even when the
        // filtered list is empty.
        when (serviceType) {
            Vehicle.ServiceType.ANY -> {
                vehiclesUpdatedCallback.invoke(vehicleList)
            }
            else -> vehiclesUpdatedCallback.invoke(vehicleList.filter {
                it.hasServiceType(serviceIds, serviceType)
            })
        }
    }
}
