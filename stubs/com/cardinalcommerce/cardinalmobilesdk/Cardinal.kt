/*
 * Stand-in for Cardinal's 3-D Secure runtime (`com.cardinalcommerce.cardinalmobilesdk`, not served), which Braintree's
 * ThreeDSecureClient drives for the app's card step-up (CardPaymentManager): it takes the configuration and opens a
 * session for the merchant's JWT. The challenge itself (`cca_continue`, the issuer's screens) is the runtime's own and is
 * not rebuilt: the step-up runs to where the app hands the challenge over to it (Braintree's ThreeDSecureActivity).
 */
package com.cardinalcommerce.cardinalmobilesdk

import android.content.Context
import com.cardinalcommerce.cardinalmobilesdk.models.CardinalConfigurationParameters
import com.cardinalcommerce.cardinalmobilesdk.services.CardinalInitService
import java.util.UUID

class Cardinal private constructor() {
    /** The environment and timeouts matter only to the runtime's own servers, which are not rebuilt. */
    fun configure(context: Context, parameters: CardinalConfigurationParameters) {}

    /** Opens a consumer session for [jwt]; the lookup that follows names it. */
    fun init(jwt: String, service: CardinalInitService) = service.onSetupCompleted(UUID.randomUUID().toString())

    companion object {
        private val instance = Cardinal()

        @JvmStatic
        fun getInstance(): Cardinal = instance
    }
}
