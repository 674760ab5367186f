/*
 * Ends a rental as a callable closure and reports the outcome through onError or onComplete. For a
 * rental whose vehicle has the MENSA hardware vendor, it first waits, then locks and disables the
 * hardware; once that succeeds, it caches the end time and location and schedules background
 * delivery. It then always issues the end-rental call through the repository's async request
 * factory, passing an error handler, a success handler and the request itself. On success, the
 * hardware gets a synthesis command and the repository waits for a completed rental before calling
 * onComplete.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.enums.Vendor
import com.lordedex.api.impl.networking.CarsharingImpl
import com.lordedex.api.impl.responses.EndRentalWithoutNetworkData
import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.impl.responses.UserLocation
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.impl.utils.DateUtil
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.interfaces.Error
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import java.net.ConnectException
import retrofit2.Call
import timber.log.Timber

/**
 * The rental supplies the vendor check, id and service id, while the separate vehicle supplies the
 * vendor used for hardware commands and relocking.
 */
internal class RentalRepositoryCallEndRentalAndWaitForRentalUpdateClosure2x1(
    private val rental: Rental,
    private val vehicle: Vehicle,
    private val repository: RentalRepository,
    private val onError: (Error) -> Unit,
    private val carsharingImpl: CarsharingImpl,
    private val onComplete: () -> Unit,
    private val endRentalCall: Call<Void>
) : () -> Unit {
    override fun invoke() {
        // The check reads the vendor from rental.vehicle, but the block only runs if
        // vehicle.hardwareVendor is also non-null. It then blocks the calling thread for 3000 ms
        // before the lock command.
        if (rental.vehicle?.hardwareVendor == Vendor.MENSA) {
            vehicle.hardwareVendor?.let { vendor ->

                Thread.sleep(3000)

                repository.lordedexImpl.hardwareManager.lockAndDisable(
                    vendor,
                    onError
                ) {
                    // Cache the end-rental data and schedule its background delivery
                    val endTimeUtc = DateUtil.getCurrentTimeInUtcFormat()
                    Timber.d("Storing EndRentalWithoutNetwork Cache ")
                    val latLng = LocationUtil.latLng
                    val userLocation = UserLocation(latLng.latitude, latLng.longitude)

                    val endRentalCache = EndRentalWithoutNetworkData(
                        rental.id,
                        endTimeUtc,
                        vendor,
                        userLocation
                    )

                    // The same id, end time and location go into both the stored cache and the
                    // scheduled work, so both carry one end time.
                    repository.storeEndRentalWithoutNetworkCache(endRentalCache)
                    repository.startWorkManager(rental.id, endTimeUtc, userLocation, rental.serviceId)
                }
            }
        }

        // The third lambda is the request body: it runs endRentalCall and keeps no result, so
        // success only delivers Unit.
        repository.createAsyncRequestFactory.createAsyncRequest(
            { error: Error ->
                // Lock the vehicle again unless the failure was a connectivity problem
                if (
                    error.throwable !is ConnectException &&
                    error.errorCode != SdkErrorCode.FAILED_TO_CONNECT_TO_THE_NETWORK.code
                ) {
                    // Relock callbacks are empty, so the relock outcome is never reported; onError
                    // below still fires with the original error in every case.
                    carsharingImpl.lockVehicle(vehicle, { }, { })
                }

                onError(error)
            },
            { _: Unit ->
                vehicle.hardwareVendor?.let { vendor ->
                    repository.lordedexImpl.hardwareManager.sendSynthesis(
                        vendor,
                        onError
                    ) {
                        // The predicate counts a null rental as not completed, so only a non-null
                        // rental with isCompleted set satisfies the wait; onComplete is passed on
                        // to the repository.
                        repository.executeRentalRequestAndWaitForObservableResponse(
                            carsharingImpl,
                            { rental: Rental? -> rental?.isCompleted ?: false },
                            onError,
                            onComplete
                        )
                    }
                }
            },
            { repository.networking.executeWithoutResult(endRentalCall) }
        )
    }
}
