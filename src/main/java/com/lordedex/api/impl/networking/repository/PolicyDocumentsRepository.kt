/*
 * Wraps privacy-policy document and privacy-option operations for a tenant as asynchronous
 * requests built by CreateAsyncRequestFactory. Each public method gives the factory three things:
 * the error callback, a completion handler or closure object, and a body. The body either drains a
 * paginated observable with allSync, or issues a Retrofit call through NetworkExecutorHelper
 * against the API gateway URL. Customer-scoped bodies read the logged-in customer from
 * customerStateFlow when they run, not when the request is created. Some bodies hand their result
 * to the main thread themselves with runOnMainThread, while others return it for the factory's
 * completion argument.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.data.network.ApiGatewayUrlProvider
import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.networking.LordedexImpl
import com.lordedex.api.impl.observables.paginated.privacy.option.PaginatedPrivacyOptionsObservableFactory
import com.lordedex.api.impl.observables.paginated.privacy.policy.PaginatedPrivacyPolicyDocumentAgreementObservableFactory
import com.lordedex.api.impl.observables.paginated.privacy.policy.PaginatedPrivacyPolicyDocumentsObservableFactory
import com.lordedex.api.impl.requests.PrivacyAgreementRequest
import com.lordedex.api.impl.requests.PrivacyDecisionRequest
import com.lordedex.api.impl.responses.PrivacyOption
import com.lordedex.api.impl.responses.PrivacyPolicyDocument
import com.lordedex.api.impl.responses.Settings
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.impl.utils.states.SdkCustomerState
import com.lordedex.api.impl.utils.states.loggedInCustomer
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Request
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.SdkException

import kotlinx.coroutines.flow.StateFlow

/**
 * Collaborators are injected through the internal constructor, and customerStateFlow is read for
 * its current value rather than collected.
 */
class PolicyDocumentsRepository internal constructor(
    private val createAsyncRequestFactory: CreateAsyncRequestFactory,
    private val networkExecutorHelper: NetworkExecutorHelper,
    private val retrofitCalls: RetrofitCalls,
    private val paginatedPrivacyPolicyDocumentsObservableFactory: PaginatedPrivacyPolicyDocumentsObservableFactory,
    private val paginatedPrivacyOptionsObservableFactory: PaginatedPrivacyOptionsObservableFactory,
    private val paginatedPrivacyPolicyDocumentAgreementObservableFactory: PaginatedPrivacyPolicyDocumentAgreementObservableFactory,
    private val lordedexImpl: LordedexImpl,
    private val customerStateFlow: StateFlow<SdkCustomerState>,
) {
    /**
     * Collects every page of privacy options for the tenant into one list. Page errors go to
     * onError, and the fixed closure object is passed as the factory's last argument.
     */
    private fun getPrivacyOptionsSync(
        tenant: String,
        onError: (Error) -> Unit,
    ): List<PrivacyOption> {
        return paginatedPrivacyOptionsObservableFactory
            .create(tenant, onError, PolicyDocumentsRepositoryGetPrivacyOptionsSyncClosure)
            .allSync()
    }

    /**
     * Same draining pattern as getPrivacyOptionsSync, but for policy documents. A null
     * businessEntityId is forwarded unchanged to the factory.
     */
    private fun getPrivacyPolicyDocumentsSync(
        tenant: String,
        businessEntityId: Long?,
        onError: (Error) -> Unit,
    ): List<PrivacyPolicyDocument> {
        return paginatedPrivacyPolicyDocumentsObservableFactory
            .create(tenant, businessEntityId, onError, PolicyDocumentsRepositoryGetPrivacyPolicyDocumentsSyncClosure)
            .allSync()
    }

    /**
     * Resolved from the singleton on every call, so each request uses whatever URL the provider
     * returns at that moment.
     */
    private fun microserviceBaseUrl(): String {
        return ApiGatewayUrlProvider.getInstance().provideUrl()
    }

    /**
     * Documents and options are fetched one after the other inside a single body, so the caller
     * receives both lists in one completion.
     */
    fun getPrivacyDocumentsAndOptions(
        tenant: String,
        businessEntityId: Long?,
        `catch`: (Error) -> Unit,
        complete: (List<PrivacyPolicyDocument>, List<PrivacyOption>) -> Unit,
    ): Request {
        return createAsyncRequestFactory.createAsyncRequest(
            `catch`,
            {
                // Unpacks the Pair returned by the body into the two-argument callback.
                complete(it.first, it.second)
            },
            {
                // Both fetches share the caller's catch callback, so errors from either paginated
                // source arrive at the same handler.
                val allDocuments = getPrivacyPolicyDocumentsSync(tenant, businessEntityId, `catch`)
                val allOptions = getPrivacyOptionsSync(tenant, `catch`)
                Pair(allDocuments, allOptions)
            }
        )
    }

    /**
     * The factory's completion slot holds a fixed closure object, and delivery to the caller
     * happens inside the body.
     */
    fun getPrivacyOptions(
        tenant: String,
        `catch`: (Error) -> Unit,
        complete: (List<PrivacyOption>) -> Unit,
    ): Request {
        return createAsyncRequestFactory.createAsyncRequest(
            `catch`,
            PolicyDocumentsRepositoryGetPrivacyOptionsClosure,
            {
                val allOptions = getPrivacyOptionsSync(tenant, `catch`)
                // Posts complete together with the collected list to the main thread.
                createAsyncRequestFactory.runOnMainThread(PolicyDocumentsRepositoryGetPrivacyOptionsClosure2x1(complete, allOptions))
            }
        )
    }

    /**
     * Unlike the sibling getters, complete is passed straight to the factory, which receives the
     * list that the body returns.
     */
    fun getPrivacyPolicyDocumentAgreements(
        businessEntityId: Long?,
        tenant: String,
        `catch`: (Error) -> Unit,
        complete: (List<PrivacyPolicyDocument>) -> Unit,
    ): Request {
        return createAsyncRequestFactory.createAsyncRequest(
            `catch`,
            complete,
            {
                // With no logged-in customer the elvis branch throws SdkException
                // NO_CUSTOMER_OBJECT before any page is requested. Otherwise the customer's uuid
                // is passed to the factory as a string.
                customerStateFlow.value.loggedInCustomer()?.let { customer ->
                    paginatedPrivacyPolicyDocumentAgreementObservableFactory
                        .create(businessEntityId, tenant, customer.uuid.toString(), `catch`, PolicyDocumentsRepositoryGetPrivacyPolicyDocumentAgreementsClosure1x1x1)
                        .allSync()
                } ?: throw SdkException(SdkErrorCode.NO_CUSTOMER_OBJECT)
            }
        )
    }

    /**
     * Follows the getPrivacyOptions pattern: the body fetches the documents, then hands complete
     * and the list to runOnMainThread.
     */
    fun getPrivacyPolicyDocuments(
        tenant: String,
        businessEntityId: Long?,
        `catch`: (Error) -> Unit,
        complete: (List<PrivacyPolicyDocument>) -> Unit,
    ): Request {
        return createAsyncRequestFactory.createAsyncRequest(
            `catch`,
            PolicyDocumentsRepositoryGetPrivacyPolicyDocumentsClosure,
            {
                val allDocuments = getPrivacyPolicyDocumentsSync(tenant, businessEntityId, `catch`)
                createAsyncRequestFactory.runOnMainThread(PolicyDocumentsRepositoryGetPrivacyPolicyDocumentsClosure2x1(complete, allDocuments))
            }
        )
    }

    /**
     * Delegates to the private overload of the same name, then posts the resulting RequiredActions
     * with complete to the main thread.
     */
    fun getRequiredActions(
        settings: Settings,
        businessEntityId: Long?,
        `catch`: (Error) -> Unit,
        complete: (List<PrivacyPolicyDocument>, List<PrivacyOption>) -> Unit,
    ): Request {
        return createAsyncRequestFactory.createAsyncRequest(
            `catch`,
            PolicyDocumentsRepositoryGetRequiredActionsClosure,
            {
                // This call resolves to the two-argument private overload, not to this public
                // method.
                val result = getRequiredActions(settings, businessEntityId)
                createAsyncRequestFactory.runOnMainThread(PolicyDocumentsRepositoryGetRequiredActionsClosure2x1(complete, result))
            }
        )
    }

    /**
     * The body returns the Unit result of the private overload, and the closure object built
     * around complete is the factory's completion handler.
     */
    fun sendPrivacyAgreements(
        settings: Settings,
        privacyAgreements: List<PrivacyPolicyDocument>,
        `catch`: (Error) -> Unit,
        complete: () -> Unit,
    ): Request {
        return createAsyncRequestFactory.createAsyncRequest(
            `catch`,
            PolicyDocumentsRepositorySendPrivacyAgreementsClosure(complete),
            {
                return@createAsyncRequest sendPrivacyAgreements(settings, privacyAgreements)
            }
        )
    }

    /**
     * Same shape as sendPrivacyAgreements, with decisions keyed by option.
     */
    fun sendPrivacyDecisions(
        settings: Settings,
        privacyDecisions: Map<PrivacyOption, Boolean>,
        `catch`: (Error) -> Unit,
        complete: () -> Unit,
    ): Request {
        return createAsyncRequestFactory.createAsyncRequest(
            `catch`,
            PolicyDocumentsRepositorySendPrivacyDecisionsClosure(complete),
            {
                return@createAsyncRequest sendPrivacyDecisions(settings, privacyDecisions)
            }
        )
    }

    private fun getRequiredActions(settings: Settings, businessEntityId: Long?): RequiredActions {
        // The market id is only sent when no business entity is given
        val marketId = if (businessEntityId == null) lordedexImpl.getMarketIdForConsentsAndPrivacyDocument() else null
        // The UUID is required here, so a missing customer throws before any network call is made.
        val customerUuid = customerStateFlow.value.loggedInCustomer()?.getUUID()?.toString()
            ?: throw SdkException(SdkErrorCode.NO_CUSTOMER_OBJECT)
        // For example, with businessEntityId 7 the call carries marketId null and entity 7. With a
        // null businessEntityId it carries the market id from lordedexImpl and a null entity.
        val result = networkExecutorHelper.executeCall(
            retrofitCalls.getRequiredActions(
                microserviceBaseUrl(),
                customerUuid, settings.tenant(), marketId, businessEntityId
            )
        )
        // Copies the two lists out of the response into the holder consumed by the completion
        // closure.
        return RequiredActions(result.privacyPolicyDocuments, result.privacyOptions)
    }

    private fun sendPrivacyAgreements(settings: Settings, list: List<PrivacyPolicyDocument>) {
        // Conversion runs before the customer check, so it happens even when the method then
        // throws.
        val requests = PrivacyAgreementRequest.convert(list)
        customerStateFlow.value.loggedInCustomer()?.let {
            networkExecutorHelper.executePostCall(
                retrofitCalls.sendPrivacyAgreements(
                    microserviceBaseUrl(),
                    it.getUUID().toString(), settings.tenant(), requests
                )
            )
        } ?: throw SdkException(SdkErrorCode.NO_CUSTOMER_OBJECT)
    }

    private fun sendPrivacyDecisions(
        settings: Settings,
        privacyDecisions: Map<PrivacyOption, Boolean>,
    ) {
        // Converts the option-to-boolean map into one request body.
        val request = PrivacyDecisionRequest.convert(privacyDecisions)
        // With no logged-in customer the let block is skipped, and the method returns without
        // posting or throwing.
        customerStateFlow.value.loggedInCustomer()?.let {
            networkExecutorHelper.executePostCall(
                retrofitCalls.sendPrivacyDecisions(
                    microserviceBaseUrl(),
                    it.getUUID().toString(),
                    settings.tenant(), request
                )
            )
        }
    }

    /**
     * Carries documents and options from the required-actions response into
     * PolicyDocumentsRepositoryGetRequiredActionsClosure2x1.
     */
    internal data class RequiredActions(val documents: List<PrivacyPolicyDocument>, val options: List<PrivacyOption>)
}
