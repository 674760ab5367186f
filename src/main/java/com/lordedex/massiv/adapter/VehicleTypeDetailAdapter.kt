/*
 * Shows vehicle types in a carousel that appears endless: the adapter reports Integer.MAX_VALUE
 * items and maps each position back onto the list with a modulo. The selection is kept as an
 * adapter position set from outside through setSelectedPosition, which redraws every row so the
 * selected style moves. Each row shows the type's display name and an icon loaded with Picasso,
 * trying the cache first and the network second. A car silhouette is used when there is no url or
 * when loading fails.
 */
package com.lordedex.massiv.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.AvailableVehicleTypeBinding
import com.gigcarshare.R
import com.lordedex.massiv.model.VehicleTypeDetail
import com.squareup.picasso.Callback as ImageLoadCallback
import com.squareup.picasso.NetworkPolicy as CacheStrategy
import com.squareup.picasso.Picasso as ImageLoader

class VehicleTypeDetailAdapter(
    private var vehicleTypes: ArrayList<VehicleTypeDetail>,
    private var selectedPosition: Int = 0
) : RecyclerView.Adapter<VehicleTypeDetailAdapter.VehicleTypeViewHolder>() {

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VehicleTypeViewHolder, position: Int) {
        // Positions wrap around the list; for example, with 3 types, position 7 binds index 7 % 3
        // = 1.
        holder.bind(position, vehicleTypes[position % vehicleTypes.size])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VehicleTypeViewHolder {
        val binding = AvailableVehicleTypeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VehicleTypeViewHolder(binding)
    }

    /**
     * An empty list returns 0, which also keeps the modulo in onBindViewHolder from dividing by
     * zero.
     */
    override fun getItemCount(): Int {

        // To make it in infinite scroll pattern, return maximum number instead of data size
        return if (vehicleTypes.isEmpty()) 0 else Integer.MAX_VALUE
    }

    inner class VehicleTypeViewHolder(private val binding: AvailableVehicleTypeBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int, vehicleType: VehicleTypeDetail) {
            binding.vehicleEstimate.text = vehicleType.vehicleDisplayName

            // The comparison uses the raw adapter position, so only that one repeat of a type is
            // styled as selected, not every position that maps to the same index.
            if (position == selectedPosition) {
                binding.vehicleEstimate.setTextAppearance(R.style.SrVehicleTypeSelected)
            } else {
                binding.vehicleEstimate.setTextAppearance(R.style.SrVehicleTypeUnSelected)
            }

            // A null or empty url goes straight to the bundled silhouette without any request.
            if (vehicleType.imageUrlString == null || vehicleType.imageUrlString!!.isEmpty()) {
                ImageLoader.with(itemView.context)
                    .load(R.drawable.car_silhouette)
                    .fit()
                    .centerCrop()
                    .noFade()
                    .into(binding.vehicleTypeIcon)
            } else {

                // The first load uses NetworkPolicy.OFFLINE, so it can succeed only from the
                // cache; a miss triggers the onError retry below.
                ImageLoader.with(itemView.context)
                    .load(vehicleType.imageUrlString)
                    .fit()
                    .centerCrop()
                    .noFade()
                    .error(ContextCompat.getDrawable(itemView.context, R.drawable.car_silhouette))
                    .networkPolicy(CacheStrategy.OFFLINE)
                    .into(binding.vehicleTypeIcon, object : ImageLoadCallback {
                        override fun onError() {
                            // Not available offline, so load again without the offline policy
                            ImageLoader.with(itemView.context)
                                .load(vehicleType.imageUrlString)
                                .fit()
                                .centerCrop()
                                .noFade()
                                .error(ContextCompat.getDrawable(itemView.context, R.drawable.car_silhouette))
                                .into(binding.vehicleTypeIcon, object : ImageLoadCallback {
                                    // The retry ignores its outcome; if it fails, its error
                                    // drawable already shows the silhouette.
                                    override fun onError() {}
                                    override fun onSuccess() {}
                                })
                        }

                        override fun onSuccess() {}
                    })
            }
        }
    }
}
