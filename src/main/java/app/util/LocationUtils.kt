/*
 * Reports whether device location is switched on, delegating to LocationManagerCompat so the same
 * check works across Android API levels.
 */
package app.util

import android.content.Context
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat

object LocationUtils {

    @JvmStatic
    fun isLocationEnabled(context: Context): Boolean {
        val locationManager: LocationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return LocationManagerCompat.isLocationEnabled(locationManager)
    }
}
