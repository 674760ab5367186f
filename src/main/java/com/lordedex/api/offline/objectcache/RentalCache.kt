/*
 * Binds the generic Cacheable base to the rental response type.
 */
package com.lordedex.api.offline.objectcache

import android.content.Context
import com.lordedex.api.impl.responses.Rental

open class RentalCache(context: Context) : Cacheable<Rental>(context, Rental::class.java)
