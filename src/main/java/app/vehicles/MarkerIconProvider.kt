package app.vehicles

import androidx.annotation.DrawableRes
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

/** The map markers' icons, each made once from its drawable and reused; [init] makes the one provider at app start. */
class MarkerIconProvider private constructor() {

    private val icons = HashMap<Int, BitmapDescriptor>()

    fun getIcon(@DrawableRes resId: Int): BitmapDescriptor = icons.getOrPut(resId) { fromResource(resId) }

    fun fromResource(@DrawableRes resId: Int): BitmapDescriptor = BitmapDescriptorFactory.fromResource(resId)

    companion object {
        private var instance: MarkerIconProvider? = null

        fun init() {
            instance = MarkerIconProvider()
        }

        @JvmStatic
        fun getInstance(): MarkerIconProvider = instance!!
    }
}
