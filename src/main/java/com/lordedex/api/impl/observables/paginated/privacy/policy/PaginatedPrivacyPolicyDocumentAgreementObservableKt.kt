/*
 * Fetches one page of a user's privacy policy agreement documents through the gateway. The JvmName
 * gives this file's top-level functions their own facade class, apart from the file that holds the
 * same-named overload for the documents list.
 */
@file:JvmName("PaginatedPrivacyPolicyDocumentAgreementObservableKt")

package com.lordedex.api.impl.observables.paginated.privacy.policy

import com.lordedex.api.data.network.ApiGatewayUrlProvider
import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.responses.Paginated
import com.lordedex.api.impl.responses.PrivacyPolicyDocument

/**
 * tenant and uuid go out as tenantId and userId, and businessEntityId is sent unchanged as
 * businessProfileId, so a null id stays null.
 */
internal fun getPrivacyDocuments(
    networkExecutorHelper: NetworkExecutorHelper,
    retrofitCalls: RetrofitCalls,
    tenant: String,
    uuid: String,
    page: Long,
    pageSize: Long,
    businessEntityId: Long?
): Paginated<PrivacyPolicyDocument> {
    return networkExecutorHelper.executeCall(
        retrofitCalls.getPrivacyPolicyDocumentAgreement(
            microserviceBaseUrl = microserviceBaseUrl(),
            page = page,
            pageSize = pageSize,
            tenantId = tenant,
            userId = uuid,
            businessProfileId = businessEntityId
        )
    )
}

/**
 * The gateway URL is read again on every page request rather than once per observable.
 */
private fun microserviceBaseUrl() = ApiGatewayUrlProvider.getInstance().provideUrl()
