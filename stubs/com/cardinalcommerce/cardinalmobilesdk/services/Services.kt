/* Stand-in for Cardinal's callbacks (see Cardinal): the answer to init, and the receiver of a challenge's outcome. */
package com.cardinalcommerce.cardinalmobilesdk.services

interface CardinalInitService {
    fun onSetupCompleted(consumerSessionId: String)
}

interface CardinalValidateReceiver
