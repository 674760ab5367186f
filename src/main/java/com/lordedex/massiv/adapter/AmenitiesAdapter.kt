/*
 * Lists amenities by name, with an icon that Picasso loads from each amenity's URL, and passes the
 * tapped amenity to the click callback given to the adapter. The holder only exposes its views,
 * and the adapter fills them and wires the click on every bind.
 */
package com.lordedex.massiv.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.AmenitiesItemBinding
import com.lordedex.api.impl.responses.Facility.FacilityAmenity
import com.squareup.picasso.Picasso

/**
 * The amenity list must be non-null once RecyclerView asks for it, because the count and each bind
 * dereference it with !!.
 */
internal class AmenitiesAdapter(private val amenities: List<FacilityAmenity>?, private val clickListener: (FacilityAmenity) -> Unit) : RecyclerView.Adapter<AmenitiesAdapter.AmenityViewHolder>() {

    override fun onBindViewHolder(holder: AmenityViewHolder, pos: Int) {
        holder.text.text = amenities!![pos].name
        Picasso.with(holder.itemView.context)
            .load(amenities!![pos].iconUrl)
            .into(holder.icon)
        holder.bindClickListener(amenities[pos], clickListener)
    }

    override fun getItemCount(): Int {
        return amenities!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AmenityViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemBinding = AmenitiesItemBinding.inflate(inflater, parent, false)
        return AmenityViewHolder(itemBinding)
    }


    internal class AmenityViewHolder(binding: AmenitiesItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val icon = binding.amenitiesIcon
        val text = binding.amenitiesText

        /**
         * Replaces the listener on each bind so a recycled row reports the amenity it now shows.
         */
        open fun bindClickListener(amenity: FacilityAmenity, clickListener: (FacilityAmenity) -> Unit) {
            itemView.setOnClickListener {
                clickListener.invoke(amenity)
            }
        }
    }
}
