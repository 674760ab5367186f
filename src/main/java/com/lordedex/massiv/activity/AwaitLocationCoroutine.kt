package com.lordedex.massiv.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Waits for the location with a timeout; when the wait times out, the error handling runs on the main thread.
 */
class AwaitLocationCoroutine(
    private val appflowActivity: AppflowActivity,
    private val activity: AppflowActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Give up waiting for the location after ten seconds
            withTimeout(10000L, AwaitLocationCoroutine.LocationWaitCoroutine(appflowActivity, activity))
        } catch (e: TimeoutCancellationException) {
            withContext(Dispatchers.Main, AwaitLocationCoroutine.LocationErrorCoroutine(activity))
        }
    }

    /** Waits until the launcher has a location. */
    class LocationWaitCoroutine(
        private val appflowActivity: AppflowActivity,
        private val activity: AppflowActivity
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) = appflowActivity.awaitLocation()
    }

    /** Tells the customer that no location came; the start goes on without it. */
    class LocationErrorCoroutine(private val activity: AppflowActivity) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) = activity.onLocationTimeout()
    }
}
