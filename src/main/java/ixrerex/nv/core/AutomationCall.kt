/*
 * Defines a POST call with an empty body that fetches an AutomationModel for the current scan.
 * getUri builds the address from a scan reference and resultKey, loading the reference from the
 * stored InitiateModel the first time it is needed. Empty or unparsable responses become null, and
 * each response's code and duration is sent to analytics under "automation".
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
import com.ixrerex.nv.models.automation.AutomationModel
import com.ixrerex.persistence.DataAccess

class AutomationCall(
    context: Context,
    provider: ApiCall.DynamicProvider,
    @JvmField var resultKey: String,
    subscriber: Subscriber<AutomationModel>
) : SimpleApiCall<AutomationModel>(context, provider, subscriber) {
    /**
     * Cached once getUri resolves it; setting it before the call skips the stored InitiateModel
     * lookup.
     */
    @JvmField
    var scanReference: String? = null

    companion object {
        /**
         * Lives in the companion, so one value is shared by every AutomationCall and returned by
         * networkErrorMock for all of them.
         */
        @JvmField
        var networkErrorCode = 0
    }

    init {
        // 3000 is a fifth of the 15000 used by the token and validate calls.
        setTimeout(3000)
    }

    /**
     * Returns null for null or empty input and for any exception from the AutomationModel
     * constructor, which is logged as a warning instead of being rethrown.
     */
    override fun parseResponse(s: String?): AutomationModel? {
        var automationModel: AutomationModel? = null
        try {
            if (s != null && s.isNotEmpty()) {
                automationModel = AutomationModel(s)
            }
        } catch (e: Exception) {
            Log.w(TAG, "Exception", e)
        }
        return automationModel
    }

    override fun configure(endpoint: String, userAgent: String) {
        super.configure(endpoint, userAgent)
    }

    override fun getRequest(): String {
        return ""
    }

    override fun getUri(): String {
        // Throws IllegalStateException if no InitiateModel is stored, so the initiate step must
        // have saved one before this call builds its URI.
        if (scanReference == null) {
            val initiateModel =
                DataAccess.load(context, InitiateModel::class.java)
                    ?: throw IllegalStateException("SelectionModel cannot be null!")
            scanReference = initiateModel.getIxrerexScanRef()
        }
        // The result is a fixed segment, then the scan reference, then a second fixed segment,
        // then resultKey, in that order.
        return StringObfuscater.format(byteArrayOf(), -9039166352106671281L) + scanReference +
            StringObfuscater.format(byteArrayOf(), 4906828523156502722L) + resultKey
    }

    override fun networkErrorMock(): Int {
        return networkErrorCode
    }

    override fun responseReceived(responseCode: Int, durationMs: Long) {
        IxrerexAnalytics.add(
            MobileEvents.networkRequest(
                IxrerexAnalytics.getSessionId(),
                "automation",
                responseCode,
                durationMs
            )
        )
    }

    override fun getMethod(): String {
        return "POST"
    }
}
