/*
 * Binds the generic Cacheable base to the data kept for ending a rental without network.
 */
package com.lordedex.api.offline.objectcache

import android.content.Context
import com.lordedex.api.impl.responses.EndRentalWithoutNetworkData

open class EndRentalWithoutNetworkCache(context: Context):Cacheable<EndRentalWithoutNetworkData>(context, EndRentalWithoutNetworkData::class.java)
