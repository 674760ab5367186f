/*
 * Binds the generic Cacheable base to the station response type.
 */
package com.lordedex.api.offline.objectcache

import android.content.Context
import com.lordedex.api.impl.responses.Station

open class StationCache(context: Context) : Cacheable<Station>(context, Station::class.java)
