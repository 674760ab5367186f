/*
 * Calls the promo-code endpoints as suspend functions, with no async request wrapper and no
 * caching. Failures from the calls reach the caller as exceptions.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.data.network.ApiGatewayUrlProvider
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.responses.ActivatePromoCode
import com.lordedex.api.impl.responses.CreditBalanceInfo
import com.lordedex.api.impl.responses.Role
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.SdkException

internal class PromoCodeRepository(
  private val retrofitCalls: RetrofitCalls
) {
  private fun microserviceBaseUrl() = ApiGatewayUrlProvider.instance.provideUrl()

  suspend fun activatePromoCode(promoCode: String): ActivatePromoCode {
    // A blank code such as "  " is rejected with INVALID_REQUEST before any network call.
    return if (promoCode.isBlank()) {
      throw SdkException(SdkErrorCode.INVALID_REQUEST)
    } else {
      retrofitCalls.activatePromoCode(microserviceBaseUrl(), promoCode, Role.CUSTOMER)
    }
  }

  suspend fun getPromoCreditBalanceInfo(): CreditBalanceInfo {
    return retrofitCalls.getPromoCreditBalanceInfo()
  }
}
