/*
 * Holds everything needed to end one rental as a suspend block that takes a CoroutineScope, so it
 * can be launched later. When run, it calls the worker's callEndRental and places the returned
 * worker result in the shared AtomicReference, where the code holding the same reference can read
 * it.
 */
package com.lordedex.api.impl.networking

import androidx.work.ListenableWorker
import com.lordedex.api.impl.responses.UserLocation
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

/**
 * Ends the rental and stores the worker result.
 */
internal class PureBleWorkerDoWorkClosure2x1(
    private val result: AtomicReference<ListenableWorker.Result?>,
    private val worker: PureBleWorker,
    private val microserviceUrl: String,
    private val rentalId: Long,
    private val timeStamp: String,
    private val latitude: Double,
    private val longitude: Double,
    private val serviceId: Long,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The latitude and longitude are kept as plain doubles and turned into a UserLocation only
        // here, at call time; if callEndRental throws, the reference keeps its earlier value.
        result.set(worker.callEndRental(microserviceUrl, rentalId, timeStamp, UserLocation(latitude, longitude), serviceId))
    }
}
