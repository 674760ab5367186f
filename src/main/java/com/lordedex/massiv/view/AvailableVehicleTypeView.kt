package com.lordedex.massiv.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.gigcarshare.R
import com.lordedex.massiv.model.VehicleType
import imageloader.CacheStrategy
import imageloader.ImageLoadCallback
import imageloader.ImageLoader
import java.util.LinkedHashMap
import ui.ViewIds

class AvailableVehicleTypeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    init {
        LayoutInflater.from(context).inflate(R.layout.available_vehicle_type_view, this, true)
    }

    fun bindVehicleType(vehicleType: VehicleType) {
        findCachedView<View>(ViewIds.vehicleTypeName).let {
            (it as TextView).text =
                if (vehicleType.getVehicleTypeId().equals("-1")) getContext().getString(R.string.sr_all_vehicles)
                else vehicleType.getVehicleDisplayName()
        }
        if (!vehicleType.getImageUrlString().isNullOrEmpty()) {
            // Try the cached image first and load it again if that fails
            ImageLoader.with(getContext())
                .load(vehicleType.getImageUrlString())
                .centerCrop()
                .noFade()
                .placeholder(
                    ContextCompat.getDrawable(
                        getContext(),
                        R.drawable.car_silhouette
                    )
                )
                .diskCache(CacheStrategy.OFFLINE)
                .into(findCachedView<View>(ViewIds.vehicleTypeImage) as ImageView, object : ImageLoadCallback {
                    override fun onSuccess() {}

                    override fun onError() {
                        ImageLoader.with(getContext())
                            .load(vehicleType.getImageUrlString())
                            .centerCrop()
                            .noFade()
                            .placeholder(
                                ContextCompat.getDrawable(
                                    getContext(),
                                    R.drawable.car_silhouette
                                )
                            )
                            .into(
                                findCachedView<View>(ViewIds.vehicleTypeImage) as ImageView,
                                NoOpImageCallback()
                            )
                    }
                })
        } else {
            ImageLoader.with(getContext())
                .loadResource(
                    if (vehicleType.getVehicleTypeId().equals("-1")) R.drawable.img_all_cars
                    else R.drawable.car_silhouette
                )
                .centerCrop()
                .noFade()
                .intoView(findCachedView<View>(ViewIds.vehicleTypeImage) as ImageView)
        }
    }

    fun applySelectedStyle(selected: Boolean) {
        findCachedView<View>(ViewIds.vehicleTypeName).let {
            (it as TextView).setTextAppearance(
                if (selected) R.style.SrVehicleTypeSelected else R.style.SrVehicleTypeUnSelected
            )
        }
    }

    private fun <T : View?> findCachedView(id: Int): T? {
        var view = this.viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                (this.viewCache as java.util.Map<Int?, View?>)[id] = view
            }
        }
        return view as T?
    }

    private class NoOpImageCallback : ImageLoadCallback {
        override fun onSuccess() {}

        override fun onError() {}
    }
}
