/* Stand-in for Cardinal's configuration (see Cardinal). */
package com.cardinalcommerce.cardinalmobilesdk.models

import com.cardinalcommerce.cardinalmobilesdk.enums.CardinalEnvironment

class CardinalConfigurationParameters {
    var environment: CardinalEnvironment? = null
    var requestTimeout: Int = 0
    var enableDFSync: Boolean = false
}
