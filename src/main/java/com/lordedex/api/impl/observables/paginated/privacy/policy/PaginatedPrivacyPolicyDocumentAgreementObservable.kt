/*
 * Pages through the privacy policy documents tied to one user's agreements. It does this by giving
 * the shared paginated observable a lambda that calls getPrivacyDocuments for each requested page,
 * and it sends errors to catch and loaded documents to update.
 */
package com.lordedex.api.impl.observables.paginated.privacy.policy

import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.impl.PaginatedObservableImpl
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.responses.PrivacyPolicyDocument
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactoryImpl
import com.lordedex.api.interfaces.Error

/**
 * The superclass gets pageSize and nextCall captures it too, so each page request carries the size
 * the observable was built with. The lambda's argument is passed on unchanged as the page number.
 */
class PaginatedPrivacyPolicyDocumentAgreementObservable internal constructor(
    networkExecutorHelper: NetworkExecutorHelper,
    retrofitCalls: RetrofitCalls,
    tenant: String,
    uuid: String,
    businessEntityId: Long?,
    `catch`: (Error) -> Unit,
    update: (List<PrivacyPolicyDocument>) -> Unit,
    pageSize: Long = PAGE_SIZE,
    createAsyncRequestFactory: CreateAsyncRequestFactory = CreateAsyncRequestFactoryImpl()
) : PaginatedObservableImpl<PrivacyPolicyDocument>(
    pageSize = pageSize,
    nextCall = { getPrivacyDocuments(networkExecutorHelper, retrofitCalls, tenant, uuid, it, pageSize, businessEntityId) },
    `catch` = `catch`,
    update = update,
    asyncRequestFactory = createAsyncRequestFactory
) {
    companion object {
        val PAGE_SIZE: Long = 100L
    }
}
