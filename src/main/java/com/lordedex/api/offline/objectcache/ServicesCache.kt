/*
 * Binds the generic Cacheable base to the services type.
 */
package com.lordedex.api.offline.objectcache

import android.content.Context

open class ServicesCache(context: Context) : Cacheable<Services>(context, Services::class.java)
