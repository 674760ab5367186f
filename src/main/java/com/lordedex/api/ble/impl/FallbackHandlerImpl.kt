/*
 * Locks or unlocks the rented vehicle through an HTTP door-status request once the rental's
 * vehicle position, network connectivity, the server settings and the user's distance allow it.
 * Both lock and unlock go through lockUnlock, which checks the network, fetches the settings,
 * compares the distance to the vehicle against the configured limit and only then calls
 * updateDoorStatus. Every outcome is reported through exactly one onError or onComplete callback.
 * One shared instance is kept per process.
 */
package com.lordedex.api.ble.impl

import com.lordedex.api.analytics.AnalyticsHandler
import com.lordedex.api.ble.interfaces.FallbackHandler
import com.lordedex.api.impl.enums.Vendor
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.impl.utils.distanceTo
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.offline.NetworkAdapter
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.RestrictedByLocationException
import com.lordedex.api.utils.error.exception.SdkException
import com.lordedex.api.utils.error.exception.offline.OfflineModeException
import com.lordedex.hardwaresdk.core.enums.BleOperation
import timber.log.Timber

internal class FallbackHandlerImpl private constructor(private val analyticsHandler: AnalyticsHandler) : FallbackHandler {

    companion object {
        private lateinit var INSTANCE: FallbackHandler

        /**
         * The first caller's analyticsHandler is kept; handlers passed in later calls are ignored
         * once the instance exists.
         */
        fun getInstance(analyticsHandler: AnalyticsHandler): FallbackHandler {
            synchronized(FallbackHandlerImpl::class.java) {
                if (!::INSTANCE.isInitialized) {
                    INSTANCE = FallbackHandlerImpl(analyticsHandler)
                }
            }
            return INSTANCE
        }
    }

    private fun lockUnlock(lordedex: Lordedex, onError: (Error) -> Unit, onComplete: () -> Unit, vehicle: Vehicle, operation: BleOperation) {

        // The vehicle position comes from the current rental rather than the vehicle parameter,
        // which is only used below to read its hardware vendor.
        val latLng = lordedex.rental?.vehicle?.latlng
        val vehicleId = lordedex.rental?.vehicle?.id

        if (latLng == null || vehicleId == null) {
            onError(Error(SdkException("latLng or vehicle or rental is null", SdkErrorCode.OBJECT_NOT_VALID)))
            return
        }

        // Offline, no HTTP attempt is made and the caller gets an OfflineModeException straight
        // away.
        if (NetworkAdapter.isOnline()) {
            lordedex.getSettings({
                Timber.d("Failed to retrieve settings")
                onError(it)
            }, {
                val lockButtonDistanceMeters = it.lockButtonDistanceMeters
                // The settings flag only blocks the request for Geotab hardware; other vendors
                // ignore it.
                val disableFallbackForGeotab = vehicle.hardwareVendor == Vendor.GEOTAB && it.disableFallbackForGeotabHardware

                if (lockButtonDistanceMeters == null) {
                    Timber.d("Cannot calculate the distance for $operation")
                    onError(Error(SdkException(SdkErrorCode.LOCK_BUTTON_DISTANCE_NULL)))
                    return@getSettings
                }

                val userLatLng = lordedex.latLng
                if (userLatLng == null) {
                    Timber.d("User location unknown for $operation")
                    onError(Error(SdkException("user latLng is null", SdkErrorCode.OBJECT_NOT_VALID)))
                    return@getSettings
                }

                // The result is compared directly with lockButtonDistanceMeters, so both are
                // treated as meters.
                val distance = distanceTo(userLatLng, latLng)

                // With a 50 m limit: at 30 m on non-Geotab hardware the door request is sent; at
                // 80 m the out-of-range analytics are sent and the call fails; at 30 m on Geotab
                // hardware with the flag set the else branch reports the fallback as disabled. A
                // distance exactly equal to the limit counts as in range.
                when {
                    lockButtonDistanceMeters >= distance && !disableFallbackForGeotab -> {
                        updateDoorStatus(lordedex, operation, onError, onComplete)
                    }
                    lockButtonDistanceMeters < distance -> {
                        Timber.d("Need to move closer $operation")
                        analyticsHandler.sendOutOfRangeErrorAnalytics(operation.label(), lordedex.loggedInCustomer?.id, lordedex.rentalCache.get(), distance.toFloat())
                        onError(Error(RestrictedByLocationException(operation)))
                    }
                    // In range, but the fallback is disabled for Geotab hardware
                    else -> onError(Error(SdkException(SdkErrorCode.SMS_FALLBACK_DISABLED)))
                }
            })
        } else {
            Timber.d("calling unlocking in offline mode")
            onError(Error(OfflineModeException(operation.label())))
        }
    }

    /**
     * Reads the vehicle id again from the rental, so it can also be called on its own without the
     * distance checks in lockUnlock.
     */
    internal fun updateDoorStatus(lordedex: Lordedex, operation: BleOperation, onError: (Error) -> Unit, onComplete: () -> Unit) {
        Timber.d("$operation via http")
        val vehicleId = lordedex.rental?.vehicle?.id

        if (vehicleId == null) {
            Timber.d("$operation : id or vehicle or rental is null")
            onError(Error(SdkException("id or vehicle or rental is null", SdkErrorCode.OBJECT_NOT_VALID)))
        } else {
            Timber.d("$operation vehicleId: $vehicleId")
            // The id is sent as a string; the failure and success callbacks of the shared
            // Carsharing instance are passed straight through to the caller's onError and
            // onComplete.
            Carsharing.getInstance().updateDoorStatus(vehicleId.toString(), operation, {
                Timber.d("$operation FAILED cause: ${it.throwable.message}")
                onError(it)
            }, {
                Timber.d("$operation complete")
                onComplete()
            })
        }
    }

    override fun lock(lordedex: Lordedex, vehicle: Vehicle, onError: (Error) -> Unit, onComplete: () -> Unit) {
        lockUnlock(lordedex, onError, onComplete, vehicle, BleOperation.LOCK)
    }

    override fun unlock(lordedex: Lordedex, force: Boolean, vehicle: Vehicle, onError: (Error) -> Unit, onComplete: () -> Unit) {
        lockUnlock(lordedex, onError, onComplete, vehicle, BleOperation.UNLOCK)
    }
}
