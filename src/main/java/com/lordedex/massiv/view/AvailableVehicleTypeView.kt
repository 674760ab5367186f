/*
 * Shows one vehicle type as a name and an image, and switches the name between selected and
 * unselected styles. bindVehicleType first loads the image with Picasso from its cache only. If
 * that fails, it requests the image again without the offline restriction; with no URL, it shows a
 * bundled drawable. Child views are looked up once and then reused through viewCache.
 */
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
import com.squareup.picasso.Callback as ImageLoadCallback
import com.squareup.picasso.NetworkPolicy as CacheStrategy
import com.squareup.picasso.Picasso as ImageLoader
import java.util.LinkedHashMap

class AvailableVehicleTypeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Keyed by view id and filled lazily by findCachedView. An id that is not found is not stored,
     * so it is searched again on the next call.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    init {
        LayoutInflater.from(context).inflate(R.layout.available_vehicle_type_view, this, true)
    }

    fun bindVehicleType(vehicleType: VehicleType) {
        // An id of "-1" shows the sr_all_vehicles string instead of the display name.
        findCachedView<View>(R.id.tv_available_vehicle_type_name).let {
            (it as TextView).text =
                if (vehicleType.vehicleTypeId.equals("-1")) getContext().getString(R.string.sr_all_vehicles)
                else vehicleType.vehicleDisplayName
        }
        if (!vehicleType.imageUrlString.isNullOrEmpty()) {
            // Try the cached image first and load it again if that fails
            ImageLoader.with(getContext())
                .load(vehicleType.imageUrlString)
                .fit().centerCrop()
                .noFade()
                .placeholder(
                    ContextCompat.getDrawable(
                        getContext(),
                        R.drawable.car_silhouette
                    )
                )
                .networkPolicy(CacheStrategy.OFFLINE)
                .into(findCachedView<View>(R.id.iv_vehicle_type) as ImageView, object : ImageLoadCallback {
                    override fun onSuccess() {}

                    // The cache-only request failed, so the same URL is requested again without
                    // the offline restriction. The outcome of this second try is ignored.
                    override fun onError() {
                        ImageLoader.with(getContext())
                            .load(vehicleType.imageUrlString)
                            .fit().centerCrop()
                            .noFade()
                            .placeholder(
                                ContextCompat.getDrawable(
                                    getContext(),
                                    R.drawable.car_silhouette
                                )
                            )
                            .into(
                                findCachedView<View>(R.id.iv_vehicle_type) as ImageView,
                                NoOpImageCallback()
                            )
                    }
                })
        } else {
            // With no URL, a bundled image is shown: img_all_cars for id "-1" and car_silhouette
            // otherwise.
            ImageLoader.with(getContext())
                .load(
                    if (vehicleType.vehicleTypeId.equals("-1")) R.drawable.img_all_cars
                    else R.drawable.car_silhouette
                )
                .fit().centerCrop()
                .noFade()
                .into(findCachedView<View>(R.id.iv_vehicle_type) as ImageView)
        }
    }

    fun applySelectedStyle(selected: Boolean) {
        findCachedView<View>(R.id.tv_available_vehicle_type_name).let {
            (it as TextView).setTextAppearance(
                if (selected) R.style.SrVehicleTypeSelected else R.style.SrVehicleTypeUnSelected
            )
        }
    }

    /**
     * Returns the cached view, or looks it up and caches it when found. The cast to T is
     * unchecked, so a wrong T fails only where the result is used.
     */
    private fun <T : View?> findCachedView(id: Int): T? {
        var view = this.viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                this.viewCache[id] = view
            }
        }
        return view as T?
    }

    private class NoOpImageCallback : ImageLoadCallback {
        override fun onSuccess() {}

        override fun onError() {}
    }
}
