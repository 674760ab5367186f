package com.lordedex.api.data.network.managers

import com.lordedex.api.analytics.impl.responses.AnalyticsDeviceContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * A function that resumes a continuation with an [AnalyticsDeviceContext].
 *
 * @param continuation The continuation to be resumed.
 */
internal class AuthenticationManagerGetDeviceContextClosure2x1(
    private val continuation: Continuation<AnalyticsDeviceContext>,
) : (AnalyticsDeviceContext) -> Unit {
    /**
     * Resumes the continuation with the provided [AnalyticsDeviceContext].
     *
     * @param deviceContext The device context to resume the continuation with.
     */
    override fun invoke(deviceContext: AnalyticsDeviceContext) {
        continuation.resume(deviceContext)
    }
}
