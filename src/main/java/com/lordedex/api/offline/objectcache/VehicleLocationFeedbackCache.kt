/*
 * Binds the generic Cacheable base to the vehicle location feedback type.
 */
package com.lordedex.api.offline.objectcache

import android.content.Context

open class VehicleLocationFeedbackCache(context: Context) : Cacheable<VehicleLocationFeedback>(context, VehicleLocationFeedback::class.java)
