/*
 * Binds the generic Cacheable base to the facilities type.
 */
package com.lordedex.api.offline.objectcache

import android.content.Context

open class FacilityCache(context: Context) : Cacheable<Facilities>(context, Facilities::class.java)
