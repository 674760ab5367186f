/*
 * Lists candidate end stations for a trip and marks the start station with a pickup label.
 * Stations the view model reports as unavailable also show an estimate. Stations not allowed as
 * end stations are greyed out and lose their check box. The selection lives in a companion-object
 * field, so every StationAdapter instance shares it and it outlives any one adapter:
 * setSelectedStation writes it and the companion getter reads it. Rows read the selection only
 * when they are bound, so setting it does not by itself update check boxes already on screen.
 */
package com.lordedex.massiv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lordedex.massiv.model.Station
import app.ui.binding.EndStationItemBinding
import app.mapper.StationFormatter
import app.viewmodel.EndStationViewModel

class StationAdapter(
    private val stations: List<Station>,
    private val startStation: Station,
    private val endStationsViewModel: EndStationViewModel,
    private val clickHandler: (Station) -> Unit
) : RecyclerView.Adapter<StationAdapter.StationViewHolder>() {

    class StationViewHolder(
        private val binding: EndStationItemBinding,
        private val clickHandler: (Station) -> Unit,
        private val startStation: Station,
        private val endStationsViewModel: EndStationViewModel
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Hides the pickup label too, so a start station that cannot be an end station loses its
         * label.
         */
        private fun disableControls() {
            binding.pickupLabel.visibility = View.GONE
            binding.rootLayout.isEnabled = false
            binding.stationName.isEnabled = false
            binding.textviewStationNameAddress.isEnabled = false
            binding.textviewStationNotAvailable.visibility = View.VISIBLE
            binding.textviewStationNotAvailable.isEnabled = true
            binding.checkBoxStation.visibility = View.GONE
            binding.imgNotAvailable.visibility = View.VISIBLE

        }

        fun bind(station: Station) {
            binding.pickupLabel.visibility =
                if (startStation.id == station.id) View.VISIBLE else View.GONE
            binding.stationName.text = station.name
            binding.textviewStationNameAddress.text =
                StationFormatter.formatNameAddress(station)
            itemView.setOnClickListener {
                clickHandler(station)
            }

            if (endStationsViewModel.isStationAvailable(station)) {
                binding.textviewEstimateLabel.visibility = View.GONE
                binding.textviewEstimate.visibility = View.GONE
            } else {
                binding.textviewEstimateLabel.visibility = View.VISIBLE
                binding.textviewEstimate.visibility = View.VISIBLE
                binding.textviewEstimate.text =
                    StationFormatter.formatEstimate(station)
            }

            // A null selection leaves every box unchecked. Ids are compared, so a different
            // Station object with the same id still counts as selected.
            binding.checkBoxStation.isChecked = selectedStation?.id == station.id

            // This step runs last so the disabled look overrides the label and check box set
            // above. A null value counts as available. Because holders are reused, the else branch
            // restores every view that disableControls changed, except the pickup label, which
            // bind has already set.
            if (station.isAvailableAsEndStation == false) {
                disableControls()
            } else {
                binding.rootLayout.isEnabled = true
                binding.stationName.isEnabled = true
                binding.textviewStationNameAddress.isEnabled = true
                binding.textviewStationNotAvailable.visibility = View.GONE
                binding.checkBoxStation.visibility = View.VISIBLE
                binding.imgNotAvailable.visibility = View.GONE
            }
        }
    }

    companion object {
        // shared by all adapter instances
        private var selectedStation: Station? = null

        fun getSelectedStation(): Station? = selectedStation
    }

    fun setSelectedStation(station: Station) {
        selectedStation = station
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StationViewHolder {
        val binding = EndStationItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return StationViewHolder(
            binding,
            clickHandler,
            startStation,
            endStationsViewModel
        )
    }

    override fun onBindViewHolder(holder: StationViewHolder, position: Int) {
        holder.bind(stations[position])
    }

    override fun getItemCount(): Int {
        return stations.size
    }
}
