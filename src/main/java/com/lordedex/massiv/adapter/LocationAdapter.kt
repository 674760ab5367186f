/*
 * RecyclerView adapter for Places autocomplete predictions. setPredictions swaps in a whole new
 * list and refreshes every row. Each row shows the prediction's primary and secondary text, and a
 * tap hands that prediction to locationSelected.
 */
package com.lordedex.massiv.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gigcarshare.R
import com.google.android.libraries.places.api.model.AutocompletePrediction
import android.view.View

class LocationAdapter(
    private var autocompletePredictionList: List<AutocompletePrediction>,
    private val locationSelected: (AutocompletePrediction) -> Unit
) : RecyclerView.Adapter<LocationAdapter.LocationViewHolder>() {

    override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
        holder.bind(autocompletePredictionList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
        return LocationViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.location_item_view, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return autocompletePredictionList.size
    }

    fun setPredictions(autocompletePredictionList: List<AutocompletePrediction>) {
        // The adapter keeps the new list itself rather than a copy, and a full refresh follows.
        this.autocompletePredictionList = autocompletePredictionList
        notifyDataSetChanged()
    }

    /**
     * Declared inner so the holder can reach the adapter's locationSelected callback.
     */
    inner class LocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(autocompletePrediction: AutocompletePrediction) {

            // Passing null as the style returns plain text without match highlighting; views are
            // looked up again on each bind.
            itemView.findViewById<TextView>(R.id.primaryText).text = autocompletePrediction.getPrimaryText(null)
            itemView.findViewById<TextView>(R.id.secondaryText).text =
                autocompletePrediction.getSecondaryText(null)

            // The listener is replaced on each bind, so a recycled row reports its current
            // prediction.
            itemView.setOnClickListener {
                locationSelected(autocompletePrediction)
            }
        }
    }
}
