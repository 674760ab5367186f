/*
 * Coordinates vehicle hardware providers behind one HardwareManager2 facade. getOrCreate builds
 * the single instance and starts the network, Bluetooth and connectivity receivers. initialize
 * then registers one provider per vendor in the global ProviderRegistry, syncs each with the
 * server through a shared Retrofit, and wires connectivity, Bluetooth and record-store events into
 * the registered providers. authenticate and deauthenticate run over all registered providers in
 * parallel coroutines, so they fail at once if initialize has not registered any; the per-vendor
 * operations look up one provider through the injected VendorProvider and forward the call with
 * its callbacks.
 */
package app.hardware

import android.content.Context

import bluetooth.BluetoothEvents

import carkey.VehicleSessionManager

import com.lordedex.hardwaresdk.core.ble.BluetoothStateReceiver
import com.lordedex.hardwaresdk.core.enums.Vendor
import com.lordedex.api.offline.receiver.NetworkStateReceiver
import com.lordedex.hardwaresdk.core.network.NetworkFactory
import com.lordedex.hardwaresdk.geotab.impl.GeotabHardwareProvider

import connectivity.ConnectivityEvents
import connectivity.ConnectivityMonitor

import errors.BluetoothError
import exceptions.ErrorCodeException

import invers.InversProvider

import mensa.MensaHardwareProvider
import mensa.hardware.api.EventSender
import mensa.hardware.api.HardwareManager2
import mensa.hardware.api.RecordStore
import mensa.hardware.api.VehicleClient
import mensa.hardware.api.VendorProvider

import mensa.hardware.codes.RentalErrorCode

import hardware.callebex.CalleBexHardwareProvider

import registry.ProviderRegistry

import teltonika.TeltonikaProvider

import retrofit2.Retrofit

import timber.log.Timber

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal class HardwareManagerImpl private constructor(
    private val context: Context,
    private val providerFactory: VendorProvider
) : HardwareManager2 {
    /**
     * Set by the first initialize call and reused by every later call.
     */
    private lateinit var retrofit: Retrofit

    // Authenticates every registered provider, or deauthenticates them when authToken is null
    private fun authenticateAll(
        authToken: String?,
        endpoint: String?,
        onError: (BluetoothError) -> Unit,
        complete: () -> Unit
    ) {
        val providers = ProviderRegistry.getProviders()
        // With an empty registry only onError fires; complete is never called.
        if (providers.isEmpty()) {
            onError(BluetoothError(Exception("No providers found")))
            return
        }
        // A fresh scope is created on each call and is not cancelled anywhere in this class.
        val parentJob = CoroutineScope(Dispatchers.IO)
        // Runs when any provider's authentication throws, on the IO worker thread rather than
        // Main, so onError callers cannot assume the main thread.
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            onError(BluetoothError(throwable))
            Timber.d("CoroutineExceptionHandler got $throwable")
        }

        parentJob.launch(exceptionHandler) {
            // Every provider authenticates concurrently. The first failure cancels the remaining
            // asyncs and the parent launch, so complete is skipped. Example: with three providers
            // where the second rejects, onError fires once and complete never runs.
            providers.map { provider ->
                async {
                    authenticateVendor(provider, endpoint, authToken)
                }
            }.awaitAll()

            // Reached only after every provider resumed successfully; complete is delivered on the
            // main dispatcher.
            withContext(Dispatchers.Main) {
                complete()
            }
        }
    }

    /**
     * Bridges the callback API into a suspend call. A non-null token connects and a null token
     * disconnects. An error callback resumes with that exception, which makes the enclosing async
     * fail.
     */
    private suspend fun authenticateVendor(
        provider: VehicleClient,
        endpoint: String?,
        authToken: String?
    ) = suspendCoroutine<Unit> { cont ->
        if (authToken != null) {
            provider.connectToVehicle(authToken, endpoint,
                {
                    cont.resumeWithException(it)
                },
                {
                    cont.resume(Unit)
                })
        } else {
            provider.disconnectFromVehicle({
                cont.resumeWithException(it)
            }, {
                cont.resume(Unit)
            })
        }
    }

    override fun authenticate(
        authToken: String,
        endpoint: String?,
        catch: (BluetoothError) -> Unit,
        complete: () -> Unit
    ) {
        authenticateAll(authToken, endpoint, catch, complete)
    }

    override fun deauthenticate(catch: (BluetoothError) -> Unit, complete: () -> Unit) {
        // After all providers disconnect, only the first provider in registry order is closed. An
        // empty registry reports an error and skips both the close and complete.
        authenticateAll(null, null, catch) {
            ProviderRegistry.getProviders().firstOrNull()?.close()
            complete()
        }
    }

    /**
     * Does nothing when the factory has no provider for the vendor.
     */
    override fun closeVendor(vendor: Vendor) {
        providerFactory.getProvider(vendor)?.release()
    }

    override fun initialize(
        vendors: List<Vendor>,
        baseEndpoint: String,
        environmentToken: String,
        analytics: EventSender,
        recordStore: RecordStore?,
        catch: ((BluetoothError) -> Unit)?,
        complete: (() -> Unit)?
    ) {
        // The client is built from the first baseEndpoint only. Later calls keep it, yet they
        // still pass their own baseEndpoint to syncWithServer.
        if (!this::retrofit.isInitialized) {
            retrofit = NetworkFactory.createRetrofit(baseEndpoint)
        }

        // Each listed vendor gets a newly created provider registered under its key. Vendors
        // matched by else register nothing.
        vendors.forEach { vendor ->
            when (vendor) {
                Vendor.CALLEBEX -> {
                    ProviderRegistry.register(Vendor.CALLEBEX, CalleBexHardwareProvider.create(context, analytics))
                }
                Vendor.MENSA -> {
                    ProviderRegistry.register(Vendor.MENSA, MensaHardwareProvider.create(context, analytics))
                }
                Vendor.GEOTAB -> {
                    ProviderRegistry.register(
                        Vendor.GEOTAB,
                        GeotabHardwareProvider.create(context, analytics)
                    )
                }
                Vendor.INVERS_CLOUDBOXX -> {
                    ProviderRegistry.register(
                        Vendor.INVERS_CLOUDBOXX,
                        InversProvider.create(context, analytics)
                    )
                }
                Vendor.TELTONIKA_FM -> {
                    ProviderRegistry.register(
                        Vendor.TELTONIKA_FM,
                        TeltonikaProvider.create(context, analytics)
                    )
                }
                Vendor.CONTINENTAL_ACCM -> {
                    ProviderRegistry.register(
                        Vendor.CONTINENTAL_ACCM,
                        VehicleSessionManager.create(context, analytics)
                    )
                }

                else -> {}
            }

            // Sync runs for every vendor except OTHER, including those the when skipped, whenever
            // the factory returns a provider. The same catch and complete are handed to each
            // vendor's sync, so they can be invoked once per vendor.
            if (vendor != Vendor.OTHER) {
                providerFactory.getProvider(vendor)
                    ?.syncWithServer(retrofit, baseEndpoint, environmentToken, catch, complete)
            }
        }

        // The lambdas read the registry when an event arrives, so providers registered after this
        // point also receive updates.
        ConnectivityEvents.subscribe { success ->
            ProviderRegistry.getProviders().forEach { it.setSecureMode(success) }
        }
        BluetoothEvents.subscribe { success ->
            ProviderRegistry.getProviders().forEach { it.setAutoConnect(success) }
        }

        // The listener is attached only to providers registered at this moment.
        recordStore?.let { store ->
            ProviderRegistry.getProviders().forEach { it.setListener(store) }
        }
    }

    /**
     * Returns false for a null vendor, a missing provider, or a null result from isBleConnected.
     */
    override fun isVendorConnected(vendor: Vendor?): Boolean =
        vendor
            ?.let { providerFactory.getProvider(it)?.isBleConnected() }
            ?: false

    override fun connect(
        vendor: Vendor,
        timeout: Long,
        catch: (BluetoothError) -> Unit,
        complete: () -> Unit,
        secure: Boolean
    ) {
        // Delegates to the provider's toggleTrunk with the secure flag. With no provider, catch
        // receives HARDWARE_FAILED_TO_INITIALIZE so the caller still gets an outcome.
        providerFactory.getProvider(vendor)?.toggleTrunk(timeout, catch, complete, secure)
            ?: catch(
                BluetoothError(
                    ErrorCodeException(
                        RentalErrorCode.HARDWARE_FAILED_TO_INITIALIZE
                    )
                )
            )
    }

    override fun startSession(
        timeout: Long,
        vendor: Vendor,
        catch: (BluetoothError) -> Unit,
        complete: () -> Unit
    ) {
        // Delegates to lockVehicle and uses the same missing-provider error as connect.
        providerFactory.getProvider(vendor)?.lockVehicle(timeout, catch, complete)
            ?: catch(
                BluetoothError(
                    ErrorCodeException(
                        RentalErrorCode.HARDWARE_FAILED_TO_INITIALIZE
                    )
                )
            )
    }

    override fun requestUnlock(vendor: Vendor, catch: (BluetoothError) -> Unit, complete: () -> Unit) {
        // Unlike connect and startSession, a missing provider invokes neither callback here. The
        // same holds for the delegations below.
        providerFactory.getProvider(vendor)?.readVersion(catch, complete)
    }

    override fun sendVehicleCommand(
        timeout: Long,
        vendor: Vendor,
        sessionIdentifier: String,
        vehicleIdentifier: String
    ) {
        // Fire-and-forget: there are no callbacks, and nothing happens when the provider is
        // missing.
        providerFactory.getProvider(vendor)?.storeKey(timeout, sessionIdentifier, vehicleIdentifier)
    }

    override fun sendBluetoothEvent(
        vendor: Vendor,
        bluetoothEventId: String,
        catch: (BluetoothError) -> Unit,
        complete: () -> Unit
    ) {
        providerFactory.getProvider(vendor)?.requestKey(bluetoothEventId, catch, complete)
    }

    override fun requestLock(vendor: Vendor, catch: (BluetoothError) -> Unit, complete: () -> Unit) {
        providerFactory.getProvider(vendor)?.fetchVehicleInfo(catch, complete)
    }

    /**
     * Null when no provider exists for the vendor.
     */
    override fun getVendorDetails(vendor: Vendor): MutableMap<String, String>? =
        providerFactory.getProvider(vendor)?.getRequestHeaders()

    override fun sendBluetoothEventWithTimeout(
        timeout: Long,
        vendor: Vendor,
        bluetoothEventId: String,
        catch: (BluetoothError) -> Unit,
        complete: () -> Unit
    ) {
        providerFactory.getProvider(vendor)?.unlockVehicle(timeout, bluetoothEventId, catch, complete)
    }

    /**
     * Only providers registered at call time get the observer; any registered later are not
     * observed.
     */
    override fun observeBleConnection(bleConnectionChanged: (Boolean) -> Unit) {
        ProviderRegistry.getProviders().forEach {
            it.observeBleConnection(bleConnectionChanged)
        }
    }

    companion object {
        /**
         * Volatile makes an instance published inside the synchronized block visible to the
         * unsynchronized first read.
         */
        @Volatile
        private var instance: HardwareManager2? = null

        internal fun getOrCreate(
            context: Context,
            hardwareProviderFactory: VendorProvider
        ): HardwareManager2? {
            // Double-checked locking means only the first caller constructs the instance. Later
            // calls ignore their context and factory arguments and return the existing one.
            return instance
                ?: synchronized(this) {
                    instance
                        ?: kotlin.run {
                            val newInstance =
                                HardwareManagerImpl(context, hardwareProviderFactory)
                            instance = newInstance
                            // The receivers are started only once, with the context from the first
                            // call.
                            NetworkStateReceiver.start(context)
                            BluetoothStateReceiver.register(context)
                            ConnectivityMonitor.start(context)
                            newInstance
                        }
                }
        }
    }
}
