package com.lordedex.api.utils

import com.lordedex.api.impl.responses.Market

/** The market nearest to a position, and whether the position lies inside it. */
data class NearestMarket(
    val market: Market,
    val mode: CustomerMarketPositionMode
) {
    enum class CustomerMarketPositionMode {
        CUSTOMER_INSIDE,
        CUSTOMER_OUTSIDE
    }
}
