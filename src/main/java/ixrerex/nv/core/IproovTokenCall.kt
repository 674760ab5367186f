/*
 * Defines a POST call with an empty body that requests an IproovTokenModel for the current scan.
 * getUri appends a fixed suffix to the scan reference, which it fills from the stored
 * InitiateModel on first use. A parsed token is written back through DataAccess.update under
 * IproovTokenModel, the same store that IproovValidateCall.getRequest reads when its own
 * tokenModel is unset. Each response is reported to analytics as "iproovTokenCall".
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
import com.ixrerex.persistence.DataAccess

class IproovTokenCall(
    context: Context,
    provider: ApiCall.DynamicProvider,
    subscriber: Subscriber<IproovTokenModel>
) : SimpleApiCall<IproovTokenModel>(context, provider, subscriber) {
    /**
     * An empty string means unresolved, and getUri replaces it with the stored reference. A caller
     * can preset it to skip that lookup.
     */
    @JvmField
    var scanReference = ""

    companion object {
        @JvmField
        var networkErrorCode = 0
    }

    init {
        setTimeout(15000)
    }

    /**
     * The model is stored only after fromString succeeds. Null or empty input gives null, and so
     * does any exception from parsing or from the update, after a warning is logged.
     */
    override fun parseResponse(s: String?): IproovTokenModel? {
        return try {
            if (!s.isNullOrEmpty()) {
                IproovTokenModel.fromString(s).also {
                    DataAccess.update(
                        context,
                        IproovTokenModel::class.java,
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
        // Throws IllegalStateException when no InitiateModel has been stored.
        if (scanReference.isEmpty()) {
            val initiateModel = DataAccess.load(
                context,
                InitiateModel::class.java
            ) ?: throw IllegalStateException("InitiateModel cannot be null!")
            scanReference = initiateModel.ixrerexScanRef
        }
        return scanReference + StringObfuscater.format(byteArrayOf(), -7750154034409446598L)
    }

    override fun getRequest(): String = ""

    /**
     * Returns the companion value, which is shared by every instance.
     */
    override fun networkErrorMock(): Int = networkErrorCode

    override fun responseReceived(responseCode: Int, durationMs: Long) {
        IxrerexAnalytics.add(
            MobileEvents.networkRequest(
                IxrerexAnalytics.getSessionId(),
                "iproovTokenCall", responseCode, durationMs
            )
        )
    }

    override fun getMethod(): String = "POST"
}
