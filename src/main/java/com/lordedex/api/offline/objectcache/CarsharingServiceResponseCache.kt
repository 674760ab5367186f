/*
 * Binds the generic Cacheable base to the carsharing service type.
 */
package com.lordedex.api.offline.objectcache

import android.content.Context

open class CarsharingServiceResponseCache(context: Context) : Cacheable<CarsharingService>(context, CarsharingService::class.java)
