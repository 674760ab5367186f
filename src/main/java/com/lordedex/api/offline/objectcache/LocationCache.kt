/*
 * Specialises Cacheable for LatLng values, passing the LatLng class to the base constructor.
 */
package com.lordedex.api.offline.objectcache

import android.content.Context
import com.google.android.gms.maps.model.LatLng

class LocationCache(context: Context) : Cacheable<LatLng>(context, LatLng::class.java) {
}
