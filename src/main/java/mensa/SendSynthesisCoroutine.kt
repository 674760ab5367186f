/*
 * Turns a BLE response's encoded info and HMAC signature into a MensaSynthesis, caches it, uploads
 * it through the provider's API service, then clears the cache record and sends a success
 * analytics event. Missing or empty info or signature ends the call without doing anything. If the
 * upload throws, the clear and the success event are skipped, so the cached record remains.
 */
package mensa

import android.util.Base64
import com.fortin.connectlinkble_sdk.ble.publicApi.models.BLEResponseInfo
import com.lordedex.hardwaresdk.mensa.networking.model.MensaSynthesis
import encoding.encodeSignature
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

internal class SendSynthesisCoroutine(
    private val info: BLEResponseInfo,
    private val provider: MensaHardwareProvider
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // map and send the synthesis token
        val encodedInfo = info.encodedInfo ?: byteArrayOf()
        val encodedSignature = info.hmacSignature ?: byteArrayOf()

        // Null fields became empty arrays above, so one check covers both null and empty.
        if (encodedInfo.isEmpty() || encodedSignature.isEmpty()) {
            return
        }

        val base64encodedInfo = Base64.encodeToString(encodedInfo, Base64.DEFAULT)
        val base64encodedSignature = encodeSignature(encodedSignature)

        val synthesis = MensaSynthesis(base64encodedInfo, base64encodedSignature)
        // keep a cached copy until the upload has gone through
        val cacheManager = provider.cacheManager
        val recordId = cacheManager?.add(synthesis, MensaSynthesis::class.java)

        provider.mensaApiService.postBLESynthesis(
            provider.preferenceStore.getBaseEndpoint(),
            provider.getAccessTokenHeader(),
            provider.getRefreshTokenHeader(),
            synthesis
        )

        // Reached only after postBLESynthesis returns without throwing.
        provider.cacheManager?.clear(recordId ?: 0L, MensaSynthesis::class.java)

        Timber.d("Synthesis sent successfully")

        provider.getAnalytics().send(
            "MENSA SYNTHESIS_API_SUCCESS",
            mapOf(
                "signature" to synthesis.signature,
                "encoded_info" to synthesis.encodedInfo,
            )
        )
    }
}
