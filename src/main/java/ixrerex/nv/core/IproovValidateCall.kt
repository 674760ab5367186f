/*
 * Defines a POST call that sends the stored token and decodes the reply into an
 * IproovValidateModel. The URI is the scan reference plus a fixed suffix, and the reference is
 * loaded from the stored InitiateModel when it is empty. The body is a JSON object whose only
 * field is "token". Its value comes from tokenModel or, when that is unset, from the
 * IproovTokenModel that IproovTokenCall saves. Decoded results are saved through
 * DataAccess.update, and each response is reported to analytics as "iproovValidateCall".
 */
package ixrerex.nv.core

import android.content.Context
import com.ixrerex.analytics.IxrerexAnalytics
import com.ixrerex.analytics.MobileEvents
import com.ixrerex.commons.log.Log
import com.ixrerex.commons.obfuscate.StringObfuscater
import com.ixrerex.core.mvp.model.Subscriber
import com.ixrerex.core.network.ApiCall
import com.ixrerex.core.network.SimpleApiCall
import com.ixrerex.nv.models.InitiateModel
import com.ixrerex.nv.models.IproovTokenModel
import com.ixrerex.nv.models.IproovValidateModel
import com.ixrerex.persistence.DataAccess
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.json.JSONObject

class IproovValidateCall(
    context: Context,
    provider: ApiCall.DynamicProvider,
    subscriber: Subscriber<IproovValidateModel>
) : SimpleApiCall<IproovValidateModel>(context, provider, subscriber) {
    @JvmField
    var scanReference = ""

    /**
     * Preset this to send a specific token; otherwise getRequest loads the stored one on first use
     * and caches it here.
     */
    @JvmField
    var tokenModel: IproovTokenModel? = null

    companion object {
        @JvmField
        var networkErrorCode = 0
    }

    init {
        setTimeout(15000)
    }

    override fun parseResponse(s: String?): IproovValidateModel? {
        return try {
            if (!s.isNullOrEmpty()) {
                // Decodes with kotlinx.serialization rather than a model constructor. Under the
                // default Json configuration, unknown keys in the reply throw, and that exception
                // is caught below and yields null.
                Json.decodeFromString<IproovValidateModel>(s).also {
                    DataAccess.update(
                        context,
                        IproovValidateModel::class.java,
                        it
                    )
                }
            } else null
        } catch (e: Exception) {
            Log.w(TAG, "Exception", e)
            null
        }
    }

    override fun getUri(): String {
        // Throws IllegalStateException when no InitiateModel is stored.
        if (scanReference.isEmpty()) {
            val initiateModel = DataAccess.load(
                context,
                InitiateModel::class.java
            ) ?: throw IllegalStateException("SelectionModel cannot be null!")
            scanReference = initiateModel.ixrerexScanRef
        }
        return scanReference + StringObfuscater.format(byteArrayOf(), 5634825746413930886L)
    }

    override fun getRequest(): String {
        if (tokenModel == null) {
            // Throws IllegalStateException when no token has been stored, so IproovTokenCall must
            // have succeeded before this request is built.
            tokenModel = DataAccess.load(
                context,
                IproovTokenModel::class.java
            ) ?: throw IllegalStateException("iproovTokenModel cannot be null!")
        }
        // For a token value abc the body is {"token":"abc"}.
        return JSONObject().also {
            it.put("token", tokenModel!!.token)
        }.toString()
    }

    override fun networkErrorMock(): Int = networkErrorCode

    override fun responseReceived(responseCode: Int, durationMs: Long) {
        IxrerexAnalytics.add(
            MobileEvents.networkRequest(
                IxrerexAnalytics.getSessionId(),
                "iproovValidateCall", responseCode, durationMs
            )
        )
    }

    override fun getMethod(): String = "POST"
}
