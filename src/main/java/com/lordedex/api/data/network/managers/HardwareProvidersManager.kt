package com.lordedex.api.data.network.managers

import android.content.Context
import com.lordedex.hardwaresdk.core.enums.Vendor
import mensa.hardware.api.EventSender
import mensa.hardware.api.RecordStore

/**
 * The hardware SDK's manager of vendor providers, as [HardwareManager] calls it.
 * No vendor provider is in this build, so it holds none: every vehicle command fails with [NoProviderError].
 */
class HardwareProvidersManager private constructor() {

    class NoProviderError(vendor: Vendor) : Exception("No hardware provider for $vendor") {
        fun reason(): Throwable = this
    }

    fun initialize(
        vendors: List<Vendor>, baseUrl: String, environmentToken: String, eventSender: EventSender, recordStore: RecordStore,
        onError: (Throwable) -> Unit, onSuccess: () -> Unit,
    ) = onSuccess()

    fun authenticate(token: String, secondaryToken: String?, onError: (Throwable) -> Unit, onSuccess: () -> Unit) = onSuccess()

    fun deAuthenticate(onError: (Throwable) -> Unit, onSuccess: () -> Unit) = onSuccess()

    fun setRentalVehicle(vehicleId: Long, vendor: Vendor, rentalId: String, vin: String) {}

    fun enableVehicle(vehicleId: Long, vendor: Vendor, eventId: String, onError: (NoProviderError) -> Unit, onSuccess: () -> Unit) =
        onError(NoProviderError(vendor))

    fun disableVehicle(vendor: Vendor, eventId: String, onError: (NoProviderError) -> Unit, onSuccess: () -> Unit) =
        onError(NoProviderError(vendor))

    fun resetVendor(vendor: Vendor) {}

    fun observeBleConnection(callback: (Boolean) -> Unit) {}

    fun isConnected(vendor: Vendor): Boolean = false

    fun getHardwareProviderInfo(vendor: Vendor): Map<String, String?> = emptyMap()

    fun lock(vendor: Vendor, eventId: Long, onError: (NoProviderError) -> Unit, onSuccess: () -> Unit, isInternalRequest: Boolean) =
        onError(NoProviderError(vendor))

    fun unlock(eventId: Long, vendor: Vendor, onError: (NoProviderError) -> Unit, onSuccess: () -> Unit) =
        onError(NoProviderError(vendor))

    fun lockAndDisable(vendor: Vendor, onError: (NoProviderError) -> Unit, onSuccess: () -> Unit) =
        onError(NoProviderError(vendor))

    fun sendSynthesis(vendor: Vendor, onError: (NoProviderError) -> Unit, onSuccess: () -> Unit) =
        onError(NoProviderError(vendor))

    companion object {
        private val instance = HardwareProvidersManager()

        fun getInstance(context: Context): HardwareProvidersManager = instance
    }
}
