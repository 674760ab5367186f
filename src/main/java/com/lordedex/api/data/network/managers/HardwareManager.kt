/*
 * Wraps the hardware SDK manager for the app: initialize builds the list of enabled vendors from
 * config and hands it, with analytics and cache adapters, to the SDK. Authenticate logs in to the
 * SDK and starts observing the current rental, enabling or disabling the vehicle over Bluetooth as
 * the rental changes. The rental observer is kept in rentalObservable so deAuthenticate can
 * dispose it. The remaining methods map the app's Vendor enum to the SDK's vendor type and forward
 * lock, unlock and Bluetooth requests, turning SDK failures into Error objects or log lines.
 */
package com.lordedex.api.data.network.managers

import android.content.Context
import com.lordedex.api.GlobalConfig
import com.lordedex.api.analytics.AnalyticsHandler
import com.lordedex.api.analytics.hardwareanalytics.HardwareAnalyticsImpl
import com.lordedex.api.impl.enums.Vendor
import com.lordedex.api.impl.enums.mapToHardwareSDKVendor
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Observable
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.interfaces.cache.generic.GenericCacheManager
import com.lordedex.api.interfaces.cache.generic.HardwareSDKCacheManager
import kotlin.coroutines.resume
import mensa.hardware.api.HardwareManager2
import kotlin.coroutines.suspendCoroutine
import timber.log.Timber

class HardwareManager(
    context: Context,
    val config: GlobalConfig,
    val baseURL: String,
    val environmentToken: String,
    val analyticsHandler: AnalyticsHandler,
    val genericCacheManager: GenericCacheManager,
) {
    /**
     * Created once per instance from the constructor context; every method below delegates to it.
     */
    val hardwareProvidersManager = HardwareManager2.create(context)
    /**
     * Set by authenticate and disposed only in deAuthenticate's success callback.
     */
    private var rentalObservable: Observable? = null

    fun initialize() {
        // Each flag must equal true, so a missing or non-Boolean config value leaves that vendor
        // out; if no flag is set, the SDK is initialized with an empty list.
        val vendorList = ArrayList<com.lordedex.hardwaresdk.core.enums.Vendor>()
        if (config.getConfig("IS_CALLEBEX_ENABLED") == true) {
            vendorList.add(com.lordedex.hardwaresdk.core.enums.Vendor.CALLEBEX)
        }
        if (config.getConfig("IS_MENSA_ENABLED") == true) {
            vendorList.add(com.lordedex.hardwaresdk.core.enums.Vendor.MENSA)
        }
        if (config.getConfig("IS_GEOTAB_ENABLED") == true) {
            vendorList.add(com.lordedex.hardwaresdk.core.enums.Vendor.GEOTAB)
        }
        if (config.getConfig("IS_INVERS_CLOUDBOXX_ENABLED") == true) {
            vendorList.add(com.lordedex.hardwaresdk.core.enums.Vendor.INVERS_CLOUDBOXX)
        }
        if (config.getConfig("IS_TELTONIKA_FM_ENABLED") == true) {
            vendorList.add(com.lordedex.hardwaresdk.core.enums.Vendor.TELTONIKA_FM)
        }
        if (config.getConfig("IS_CONTINENTAL_ACCM_ENABLED") == true) {
            vendorList.add(com.lordedex.hardwaresdk.core.enums.Vendor.CONTINENTAL_ACCM)
        }
        // Errors and success are only logged, so callers of initialize get no signal of either
        // outcome.
        hardwareProvidersManager.initialize(
            vendorList, baseURL, environmentToken,
            HardwareAnalyticsImpl(analyticsHandler),
            HardwareSDKCacheManager(genericCacheManager),
            {
                Timber.d("Initialize error ${it.message}")
            },
            {
                Timber.d("Hardware provider manager initialized")
            },
        )
    }

    fun authenticate(authorizationToken: String, secondaryAuthorizationToken: String?) {
        hardwareProvidersManager.authenticate(authorizationToken, secondaryAuthorizationToken, {
            Timber.e(it, "Error authenticating hardwares")
        }, {
            Timber.d("Hardware authentication successful")
        })
        // Each rental update is acted on only when the rental has a vehicle with a hardware vendor
        // and a bluetoothEventId; a null rental or a missing field does nothing.
        rentalObservable = Lordedex.getInstance().observeRental({}, {
            it?.let { r ->
                val v = r.vehicle
                // hardwareVendor is read through v?, so whenever it is non-null v is non-null too,
                // which is why v!! below cannot throw.
                val hardwareVendor = v?.hardwareVendor
                val bluetoothEventId = r.bluetoothEventId
                if (hardwareVendor != null && bluetoothEventId != null) {
                    // For a rental in progress, the vehicle command goes out first and then the
                    // timed Bluetooth event enables the vehicle; a missing VIN is sent as an empty
                    // string.
                    if (r.isInProgress) {
                        hardwareProvidersManager.sendVehicleCommand(
                            v!!.id,
                            hardwareVendor.mapToHardwareSDKVendor(),
                            r.id.toString(),
                            v.vin ?: "",
                        )
                        hardwareProvidersManager.sendBluetoothEventWithTimeout(
                            v.id,
                            hardwareVendor.mapToHardwareSDKVendor(),
                            bluetoothEventId,
                            {
                                Timber.e(it.reason(), "Error enabling vehicle")
                            },
                            {
                                Timber.d("Vehicle enabled")
                            },
                        )
                    } else {
                        // Any rental not in progress gets the disable event, and the vendor is
                        // closed only after that event succeeds and only for a cancelled or
                        // completed rental.
                        hardwareProvidersManager.sendBluetoothEvent(
                            hardwareVendor.mapToHardwareSDKVendor(),
                            bluetoothEventId,
                            {
                                Timber.e(it.reason(), "Error disabling vehicle")
                            },
                            {
                                Timber.d("Vehicle disabled")
                                if (r.isCancelled || r.isCompleted) {
                                    hardwareProvidersManager.closeVendor(hardwareVendor.mapToHardwareSDKVendor())
                                }
                            },
                        )
                    }
                }
            }
        })
    }

    suspend fun deAuthenticate(): Boolean {
        // Both callbacks resume with true, so the returned Boolean is the same whether
        // deauthentication fails or succeeds; the rental observer is disposed only on success.
        return suspendCoroutine { continuation ->
            hardwareProvidersManager.deauthenticate(
                {
                    Timber.e(it, "Error deauthenticating hardwares")
                    continuation.resume(true)
                },
                {
                    Timber.d("Hardware de-authentication successful")
                    rentalObservable?.dispose()
                    continuation.resume(true)
                },
            )
        }
    }

    // Bluetooth related functions
    fun observeBleConnection(bleConnectionChanged: (isConnected: Boolean) -> Unit) {
        hardwareProvidersManager.observeBleConnection {
            bleConnectionChanged.invoke(it)
        }
    }

    /**
     * A null details map from the SDK becomes an empty map.
     */
    fun getHardwareProviderInfo(vendor: Vendor): Map<String, String?> {
        return hardwareProvidersManager.getVendorDetails(vendor.mapToHardwareSDKVendor()).orEmpty()
    }
    /**
     * Forwards to the SDK connect call, wrapping each SDK failure's reason in an Error; complete
     * and isInternalRequest pass through unchanged.
     */
    fun lock(vendor: Vendor, eventId: Long, `catch`: (Error) -> Unit, complete: () -> Unit, isInternalRequest: Boolean) {
        hardwareProvidersManager.connect(
            vendor.mapToHardwareSDKVendor(),
            eventId,
            {
                `catch`.invoke(Error(it.reason()))
            },
            complete,
            isInternalRequest
        )
    }

    /**
     * Starts an SDK session for the event; failures reach catch through
     * HardwareManagerUnlockClosure rather than an inline lambda.
     */
    fun unlock(vendor: Vendor, eventId: Long, `catch`: (Error) -> Unit, complete: () -> Unit) {
        hardwareProvidersManager.startSession(
            eventId,
            vendor.mapToHardwareSDKVendor(),
            HardwareManagerUnlockClosure(`catch`),
            complete
        )
    }

    /**
     * Failures are only logged, so complete runs on success alone and the caller hears nothing on
     * error.
     */
    fun disableVehicle(hardwareVendor: Vendor, bluetoothEventId: String, complete: () -> Unit) {
        hardwareProvidersManager.sendBluetoothEvent(
            hardwareVendor.mapToHardwareSDKVendor(),
            bluetoothEventId,
            {
                Timber.e(it.reason(), "Error disabling vehicle")
            },
            {
                Timber.d("Vehicle disabled")
                complete.invoke()
            },
        )
    }

    /**
     * Forwards to the SDK requestLock with the same Error wrapping of failure reasons as lock.
     */
    fun lockAndDisable(vendor: Vendor, `catch`: (Error) -> Unit, complete: () -> Unit) {
        hardwareProvidersManager.requestLock(
            vendor.mapToHardwareSDKVendor(),
            {
                `catch`.invoke(Error(it.reason()))
            },
            complete
        )
    }

    /**
     * Forwards to the SDK requestUnlock, wrapping each failure reason in an Error before passing
     * it to catch.
     */
    fun sendSynthesis(vendor: Vendor, `catch`: (Error) -> Unit, complete: () -> Unit) {
        hardwareProvidersManager.requestUnlock(
            vendor.mapToHardwareSDKVendor(),
            {
                `catch`.invoke(Error(it.reason()))
            },
            complete
        )
    }
}
