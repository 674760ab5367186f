/*
 * Builds agreement document observables from a network helper and Retrofit calls that the factory
 * keeps for its lifetime. Callers supply only the per-request tenant, user, business entity and
 * callbacks.
 */
package com.lordedex.api.impl.observables.paginated.privacy.policy

import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.responses.PrivacyPolicyDocument
import com.lordedex.api.interfaces.Error

class PaginatedPrivacyPolicyDocumentAgreementObservableFactory internal constructor(
    private val networkExecutorHelper: NetworkExecutorHelper,
    private val retrofitCalls: RetrofitCalls
) {
    /**
     * No pageSize or request factory is passed, so each observable pages by 100 and gets its own
     * CreateAsyncRequestFactoryImpl.
     */
    fun create(
        businessEntityId: Long?,
        tenant: String,
        uuid: String,
        `catch`: (Error) -> Unit,
        update: (List<PrivacyPolicyDocument>) -> Unit
    ) = PaginatedPrivacyPolicyDocumentAgreementObservable(
        networkExecutorHelper = networkExecutorHelper,
        retrofitCalls = retrofitCalls,
        tenant = tenant,
        uuid = uuid,
        businessEntityId = businessEntityId,
        `catch` = `catch`,
        update = update
    )
}
