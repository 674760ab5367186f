/*
 * Sends an analytics device context to the API gateway. Each invocation builds an async request
 * through the manager's request factory, and its work block posts the context with the
 * sendDeviceContext call.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.analytics.impl.responses.AnalyticsDeviceContext
import com.lordedex.api.data.network.ApiGatewayUrlProvider
import com.lordedex.api.data.network.managers.AuthenticationManager

internal class AuthenticationRepositorySendDeviceContextClosure(private val repository: AuthenticationManager) : (AnalyticsDeviceContext) -> Unit
{
    override fun invoke(deviceContext: AnalyticsDeviceContext) {
        repository.createAsyncRequestFactory.createAsyncRequest(
            { }, { }, {
                // The gateway URL is fetched from the provider on every invocation rather than
                // stored.
                repository.networkExecutorHelper.executePostCall(
                    repository.retrofitCalls.sendDeviceContext(
                        ApiGatewayUrlProvider.getInstance().provideUrl(),
                        deviceContext)
                )
            })
    }
}
