/*
 * Shows vehicle condition photos in a RecyclerView that repeats the list endlessly. The item count
 * is Integer.MAX_VALUE for any non-empty list, and each position wraps onto the list by modulo.
 * Each row first loads its image with Picasso from the cache only, showing a drawable for the
 * named car location as placeholder. If that fails, it loads the image again and allows the
 * network.
 */
package com.lordedex.massiv.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gigcarshare.R
import com.lordedex.massiv.model.VehicleConditionLocationUiModel
import app.ui.binding.DamageUiCarImageItemBinding
import com.squareup.picasso.Callback as ImageLoadCallback
import com.squareup.picasso.NetworkPolicy as CacheStrategy
import com.squareup.picasso.Picasso as ImageLoader
import java.util.Locale

class VehicleConditionAdapter(
    private val vehicleConditionLocationUiModelList: List<VehicleConditionLocationUiModel>
) : RecyclerView.Adapter<VehicleConditionAdapter.VehicleConditionViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): VehicleConditionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = DamageUiCarImageItemBinding.inflate(
            inflater,
            parent,
            false
        )
        return VehicleConditionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: VehicleConditionViewHolder, position: Int) {
        // Positions wrap onto the list: with 3 models, position 7 binds model 7 % 3 = 1. This line
        // is never reached for an empty list, because the count is then 0, so the modulo never
        // divides by zero.
        holder.bindImage(position % vehicleConditionLocationUiModelList.size)
    }

    override fun getItemCount(): Int {
        return if (vehicleConditionLocationUiModelList.isEmpty()) 0 else Integer.MAX_VALUE
    }

    private fun resolveImageRes(location: String?): Int {
        // Names are matched without regard to case after trimming, so " Front " picks the front
        // image. A null or unknown name gets the car silhouette.
        return when (location?.lowercase(Locale.getDefault())?.trim()) {
            "top" -> R.drawable.img_generic_top
            "front" -> R.drawable.img_generic_front
            "right" -> R.drawable.img_generic_right
            "back" -> R.drawable.img_generic_rear
            "left" -> R.drawable.img_generic_left
            "undercarriage" -> R.drawable.img_generic_underside
            "interior" -> R.drawable.img_generic_interior
            else -> R.drawable.car_silhouette
        }
    }

    inner class VehicleConditionViewHolder(private val binding: DamageUiCarImageItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Receives the wrapped list index, not the adapter position.
         */
        fun bindImage(position: Int) {
            ImageLoader
                .with(itemView.context)
                .load(vehicleConditionLocationUiModelList[position].imageUrl)
                .fit()
                .centerInside()
                .placeholder(resolveImageRes(vehicleConditionLocationUiModelList[position].name))
                .networkPolicy(CacheStrategy.OFFLINE)
                .into(binding.carImage, object : ImageLoadCallback {
                    override fun onError() {
                        // load again, this time without the offline-only policy
                        ImageLoader
                            .with(itemView.context)
                            .load(vehicleConditionLocationUiModelList[position].imageUrl)
                            .fit()
                            .centerInside()
                            .placeholder(resolveImageRes(vehicleConditionLocationUiModelList[position].name))
                            .into(binding.carImage, object : ImageLoadCallback {
                                // Failures of this second, network-allowed attempt are ignored.
                                override fun onError() {}
                                override fun onSuccess() {}
                            })
                    }

                    override fun onSuccess() {}
                })
        }
    }
}
