/* Stand-in for Cardinal's environments (see Cardinal). */
package com.cardinalcommerce.cardinalmobilesdk.enums

enum class CardinalEnvironment { STAGING, PRODUCTION }
