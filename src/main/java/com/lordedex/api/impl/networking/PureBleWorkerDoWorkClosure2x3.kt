/*
 * Holds everything needed to end one rental as a suspend block that takes a CoroutineScope. When
 * run, it calls the worker's callEndRental, places the returned worker result in the shared
 * AtomicReference, and then clears every cached MensaSynthesis entry through the worker's cache
 * manager.
 */
package com.lordedex.api.impl.networking

import androidx.work.ListenableWorker
import com.lordedex.api.impl.responses.UserLocation
import com.lordedex.hardwaresdk.mensa.networking.model.MensaSynthesis
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

/**
 * Ends the rental, stores the worker result and clears the cached syntheses.
 */
internal class PureBleWorkerDoWorkClosure2x3(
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
        result.set(worker.callEndRental(microserviceUrl, rentalId, timeStamp, UserLocation(latitude, longitude), serviceId))
        // This runs only after callEndRental has returned and its result is stored, so a throwing
        // call leaves the cache untouched; a null cacheManager skips the clear.
        worker.cacheManager?.clearAll(MensaSynthesis::class.java)
    }
}
