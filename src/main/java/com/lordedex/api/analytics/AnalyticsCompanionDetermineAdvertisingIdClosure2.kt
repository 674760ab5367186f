/*
 * Suspend function object that reads the advertising ID through the given client, saves it in
 * Analytics.advertisingId, and then calls complete.
 */
package com.lordedex.api.analytics

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

internal class AnalyticsCompanionDetermineAdvertisingIdClosure2(
  private val complete: () -> Unit,
  private val advertisingIdClient: AdvertisingIdClient
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    try {
      // Fetch the ID off the main thread, then report completion on the main thread
      withContext(Dispatchers.IO) {
        advertisingIdClient.start()
        val info = advertisingIdClient.info
        advertisingIdClient.finish()
        Analytics.advertisingId = info.id
        withContext(Dispatchers.Main) { complete() }
      }
    } catch (e: Exception) {
      Timber.e("Can not determine Advertising ID: $e")
      // On any Exception the stored ID is not updated and complete still runs, here in the
      // caller's coroutine context rather than on Main.
      complete()
    }
  }
}
