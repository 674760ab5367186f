/*
 * Shows one vehicle type detail in the same layout that AvailableVehicleTypeView uses: its name,
 * an optional fare estimate and an image. The estimate appears only for an estimated price, and
 * only while AppConfig.showLegacySRFlow is on and payments are enabled; otherwise it is hidden.
 * The image loads from Picasso's cache first and is retried without the offline restriction if
 * that fails. With no URL, a bundled drawable is shown instead. Child views are looked up once and
 * kept in viewCache.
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
import com.lordedex.api.impl.responses.AvailableVehicleTypeDetail
import com.lordedex.api.impl.responses.Price
import com.squareup.picasso.Callback as ImageLoadCallback
import com.squareup.picasso.NetworkPolicy as CacheStrategy
import com.squareup.picasso.Picasso as ImageLoader
import java.util.LinkedHashMap
import app.util.AppConfig
import app.util.PriceFormatter

class AvailableVehicleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Filled lazily by findCachedView; ids that are not found are not stored.
     */
    private val viewCache: MutableMap<Int?, View?> = LinkedHashMap<Int?, View?>()

    init {
        LayoutInflater.from(context).inflate(R.layout.available_vehicle_type_view, this, true)
    }

    fun bindVehicleDetail(vehicleType: AvailableVehicleTypeDetail) {
        findCachedView<View?>(R.id.tv_available_vehicle_type_name).let {
            (it as TextView).setText(
                vehicleType.name
            )
        }
        // All three conditions must hold. In every other case the estimate view is set to GONE, so
        // a view bound again for another vehicle does not keep showing an old estimate.
        if (vehicleType.price
                .type == Price.PriceType.ESTIMATE && AppConfig.showLegacySRFlow && PriceFormatter.isPaymentsEnabled()
        ) {
            // Combines the label string, the price's display amount and the format string into the
            // text that is shown.
            val estimate = PriceFormatter.formatEstimate(
                getContext().getString(R.string.scheduled_rental_fare_estimate),
                vehicleType.price.amountDisplay,
                getContext().getString(R.string.price_estimate_format)
            )
            findCachedView<View>(R.id.tv_available_vehicle_estimate).let {
                (it as TextView).setText(
                    estimate
                )
            }
            (findCachedView<View>(R.id.tv_available_vehicle_estimate) as TextView).setVisibility(VISIBLE)
        } else {
            (findCachedView<View>(R.id.tv_available_vehicle_estimate) as TextView).setVisibility(GONE)
        }
        if (!vehicleType.imageUrlString.isNullOrEmpty()) {
            // Try the cached image first and load it again if that fails
            ImageLoader.with(getContext())
                .load(vehicleType.imageUrlString)
                .fit()
                .centerCrop()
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

                    // The cache-only load failed, so the same URL is retried with network access
                    // allowed, and the result is ignored.
                    override fun onError() {
                        ImageLoader.with(getContext())
                            .load(vehicleType.imageUrlString)
                            .fit()
                            .centerCrop()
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
            // With no URL, an id of "-1" gets img_all_cars and any other id gets car_silhouette.
            ImageLoader.with(getContext())
                .load(
                    if (vehicleType.id == "-1") R.drawable.img_all_cars
                    else R.drawable.car_silhouette
                )
                .fit()
                .centerCrop()
                .noFade()
                .into(findCachedView<View>(R.id.iv_vehicle_type) as ImageView)
        }
    }

    fun applySelectedStyle(selected: Boolean) {
        findCachedView<View?>(R.id.tv_available_vehicle_type_name).let {
            (it as TextView).setTextAppearance(
                if (selected) R.style.SrVehicleTypeSelected else R.style.SrVehicleTypeUnSelected
            )
        }
    }

    /**
     * Returns the cached view, or looks it up and stores it when found. The cast to T is
     * unchecked.
     */
    private fun <T : View?> findCachedView(id: Int): T? {
        var view = this.viewCache.get(id)
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                (this.viewCache as java.util.Map<Int?, View?>).put(id, view)
            }
        }
        return view as T?
    }

    private class NoOpImageCallback : ImageLoadCallback {
        override fun onSuccess() {}

        override fun onError() {}
    }
}
