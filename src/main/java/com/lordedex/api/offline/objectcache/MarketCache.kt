/*
 * Binds the generic Cacheable base to the market response type.
 */
package com.lordedex.api.offline.objectcache

import android.content.Context
import com.lordedex.api.impl.responses.Market

open class MarketCache(context: Context) : Cacheable<Market>(context, Market::class.java)
