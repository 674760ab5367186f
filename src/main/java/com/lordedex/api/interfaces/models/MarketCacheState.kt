package com.lordedex.api.interfaces.models

/** What happened to the cached current market, told to market cache observers. */
enum class MarketCacheState {
    REPLACED,
    CLEARED
}
