/*
 * Wraps the customer's payment-card and registration-fee calls as asynchronous requests. Each
 * request is built by createAsyncRequestFactory from a catch callback, a complete callback and a
 * body. The body reads the customer id from customerStateFlow and runs a Retrofit call through
 * networkExecutorHelper. Card lists are held in creditCardsCache: the getPaymentCards overload
 * that takes a cache flag fills it, while adding, deleting and marking a card in use clear it.
 * Adding a card then starts a new fetch so the cache holds the new list.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.data.network.ApiGatewayUrlProvider
import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.impl.networking.DummyRequest
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.requests.CreditCardRequest
import com.lordedex.api.impl.requests.InUseCreditCardRequest
import com.lordedex.api.impl.responses.CreditCard
import com.lordedex.api.impl.responses.CreditCardAuthentication
import com.lordedex.api.impl.responses.RegistrationFees
import com.lordedex.api.impl.responses.Role
import com.lordedex.api.impl.responses.Service
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.impl.utils.states.SdkCustomerState
import com.lordedex.api.impl.utils.states.getCustomerId
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Request
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.offline.objectcache.CreditCardList
import com.lordedex.api.offline.objectcache.CreditCardsCache
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.ServerException

import kotlinx.coroutines.flow.StateFlow

class PaymentRepository(
  private val createAsyncRequestFactory: CreateAsyncRequestFactory,
  private val retrofitCalls: RetrofitCalls,
  private val networkExecutorHelper: NetworkExecutorHelper,
  private val customerStateFlow: StateFlow<SdkCustomerState>,
  private val creditCardsCache: CreditCardsCache
) {
  private fun microserviceBaseUrl() = ApiGatewayUrlProvider.instance.provideUrl()

  /**
   * A missing location is sent as 0.0 coordinates here, while the other calls send null. A
   * response without fee details is turned into a ServerException with
   * MISSING_REGISTRATION_FEE_DETAIL inside the request body.
   */
  fun getRegistrationFees(
    lordedex: Lordedex,
    serviceProduct: Service.Product,
    `catch`: (Error) -> Unit,
    complete: (RegistrationFees) -> Unit
  ): Request {
    return createAsyncRequestFactory.createAsyncRequest(`catch`, complete) {
      val customerLocation = lordedex.latLng
      val customerId = customerStateFlow.getCustomerId().toString()
      networkExecutorHelper.executeCall(retrofitCalls.getRegistrationInfo(microserviceBaseUrl(), customerId, customerLocation?.latitude ?: 0.0, customerLocation?.longitude ?: 0.0, serviceProduct, Role.CUSTOMER))
        .`getRegistrationFeeDetails$rainier_core_release`() ?: throw ServerException(SdkErrorCode.MISSING_REGISTRATION_FEE_DETAIL)
    }
  }

  fun addPaymentCard(
    lordedex: Lordedex,
    token: String,
    inUse: Boolean,
    tag: CreditCard.CardTag,
    `catch`: (Error) -> Unit,
    complete: (CreditCard) -> Unit
  ): Request {
    return createAsyncRequestFactory.createAsyncRequest(`catch`, complete) {
      val location = lordedex.latLng

      // A coordinate of exactly 0.0 is treated as unknown and sent as null. For example, latLng
      // (0.0, 12.5) sends lat null and lng 12.5.
      val lat = if (location?.latitude == 0.0) null else location?.latitude
      val lng = if (location?.longitude == 0.0) null else location?.longitude

      val request = CreditCardRequest(
        token,
        inUse,
        tag,
        lat,
        lng
      )
      val customerId = customerStateFlow.getCustomerId()
      val creditCard = networkExecutorHelper.executeCall(
          retrofitCalls.addCreditCard(
            customerId,
            request
          )
        )

      // The cache is cleared before the fetch. If that fetch fails, the cache stays empty, so a
      // later cached read goes to the network instead of returning a list without the new card.
      creditCardsCache.clear()
      // Refresh the cached card list so it contains the new card; the result is ignored
      getPaymentCards(false, {}, {})
      creditCard
    }
  }

  /**
   * This overload always calls the network and never reads or writes creditCardsCache.
   */
  fun getPaymentCards(
    `catch`: (Error) -> Unit,
    complete: (List<CreditCard>) -> Unit
  ): Request {
    return createAsyncRequestFactory.createAsyncRequest(`catch`, complete) {
      val customerId = customerStateFlow.getCustomerId()
      networkExecutorHelper.executeCall(
        retrofitCalls.getCreditCards(
          microserviceBaseUrl(),
          customerId.toString(),
          Role.CUSTOMER
        )
      )
    }
  }

  fun getPaymentCards(
    useCache: Boolean,
    `catch`: (Error) -> Unit,
    complete: (List<CreditCard>) -> Unit
  ): Request {
    // cached cards are returned without a request; fetched cards replace the cache
    val cachedCards = if (useCache) creditCardsCache.get() else null
    // On a cache hit, complete runs on the caller's thread before this method returns, and catch
    // is never called. The caller gets a DummyRequest instead of a network request.
    return if (cachedCards != null) {
      complete(cachedCards)
      DummyRequest()
    } else {
      createAsyncRequestFactory.createAsyncRequest(`catch`, complete) {
        val customerId = customerStateFlow.getCustomerId()
        return@createAsyncRequest networkExecutorHelper.executeCall(
          retrofitCalls.getCreditCards(
            microserviceBaseUrl(),
            customerId.toString(),
            Role.CUSTOMER
          )
        )
          .also { cards ->
            creditCardsCache.set(CreditCardList(cards))
          }
      }
    }
  }

  fun getCreditCardAuth(
    lordedex: Lordedex,
    `catch`: (Error) -> Unit,
    complete: (CreditCardAuthentication) -> Unit
  ): Request {
    return createAsyncRequestFactory.createAsyncRequest(`catch`, complete) {
      val latLng = lordedex.latLng
      // let runs on the nullable value, so a null latLng yields null. An exact 0.0 also becomes
      // null.
      val latitude = latLng?.latitude.let { if (it == 0.0) null else it }
      val longitude = latLng?.longitude.let { if (it == 0.0) null else it }
      networkExecutorHelper.executeCall(retrofitCalls.getCreditCardAuthentication(latitude, longitude))
    }
  }

  fun deletePaymentCard(
    paymentCard: CreditCard,
    `catch`: (Error) -> Unit,
    complete: () -> Unit
  ): Request {
    // complete takes no argument, so it is wrapped to discard the body's result. The cache is
    // cleared only after the post call returns without throwing, so the next cached read fetches
    // again.
    return createAsyncRequestFactory.createAsyncRequest(`catch`, { complete() }) {
      val customerId = customerStateFlow.getCustomerId()
      networkExecutorHelper.executePostCall(retrofitCalls.deletePaymentCard(customerId, InUseCreditCardRequest(paymentCard.cardId)))
      creditCardsCache.clear()
    }
  }

  fun markPaymentCardInUse(
    paymentCard: CreditCard,
    `catch`: (Error) -> Unit,
    complete: () -> Unit
  ): Request {
    // Same flow as deletion: the cache is dropped only after the server accepts the change.
    return createAsyncRequestFactory.createAsyncRequest(`catch`, { complete() }) {
      val customerId = customerStateFlow.getCustomerId()
      networkExecutorHelper.executePostCall(retrofitCalls.markCardInUse(customerId, InUseCreditCardRequest(paymentCard.cardId)))
      creditCardsCache.clear()
    }
  }
}
