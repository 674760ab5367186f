/*
 * Renders one mixed list where VehicleType entries become header rows and every other entry is
 * bound as a Station row, the choice being made per position in getItemViewType. A station row
 * shows distance, address, price estimate, mileage charge and an A-to-B icon, plus a checkbox that
 * is ticked when the row matches selectedStation. Tapping a row runs selectItem, which either asks
 * the MarketChangeListener for an estimate or records the selection and enables reserving.
 * updatePrice writes a returned Price into the matching station and selects it. The dates from
 * setDateRange decide whether a station row offers the calendar launcher, so they must be set
 * before the rows are rebound.
 */
package com.lordedex.massiv.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.AvailableStationViewBinding
import app.ui.binding.SrAvailableStationVehicleTypeHeaderBinding
import com.lordedex.massiv.model.ListItem
import app.mapper.StationFormatter
import app.util.AppConfig
import app.util.PriceFormatter
import app.util.VehicleRangeFormatter
import com.gigcarshare.R
import com.lordedex.api.impl.responses.Price
import com.lordedex.api.impl.utils.runOnUiThread
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.model.Station
import com.lordedex.massiv.model.VehicleType
import com.lordedex.massiv.model.VehicleTypeDetail
import org.joda.time.DateTime
import com.squareup.picasso.Callback
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import listener.MarketChangeListener

class StationVehicleTypeAdapter(private var items: ArrayList<ListItem>,
                                private val onStationSelected: MarketChangeListener,
                                calendarButtonEnabled: Boolean)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Matched against rows by both station id and vehicle type id; set only by selectItem and
     * updatePrice, and read when binding the checkbox.
     */
    var selectedStation: Station? = null
    /**
     * Both dates must be non-null for the calendar check in bindStation to run at all.
     */
    private var startDate: DateTime? = null
    private var endDate: DateTime? = null

    /**
     * Handed to every StationViewHolder. After selectItem it redraws the whole list, so the
     * previously checked row gets unticked; this redraw happens even when selectItem only
     * requested an estimate.
     */
    private var onStationVehicleTypeSelected: (Station) -> Unit = { stationUIModel ->
        selectItem(stationUIModel)
        runOnUiThread {
            // updated card should be the selected card
            notifyDataSetChanged()
        }
    }

    private var onCalendarViewLauncherClicked: (VehicleTypeDetail, Station) -> Unit =
        { vehicleTypeDetail, stationUIModel ->
            onStationSelected.onVehicleSelected(vehicleTypeDetail, stationUIModel)
        }

    /**
     * Header row for a VehicleType entry, showing its display name and image.
     */
    inner class VehicleTypeViewHolder(binding: SrAvailableStationVehicleTypeHeaderBinding)
        : RecyclerView.ViewHolder(binding.root) {

        private val vehicleTypeName = binding.vehicleTypeName
        private val vehicleIcon = binding.vehicleTypeIcon
        private val dividerView = binding.dividerView

        fun bind(position: Int) {
            // The first row has no divider above it; every later header gets one.
            dividerView.visibility = if (position == 0) View.GONE else View.VISIBLE

            val item = items[position]
            if (item is VehicleType) {
                vehicleTypeName.text = item.vehicleDisplayName

                // The first load reads only from Picasso's cache (OFFLINE); only if that fails is
                // it retried with network access. With no URL, the silhouette drawable is shown
                // directly.
                if (!item.imageUrlString.isNullOrEmpty()) {
                    Picasso.with(itemView.context)
                        .load(item.imageUrlString)
                        .fit()
                        .centerInside()
                        .placeholder(ContextCompat.getDrawable(itemView.context,
                            R.drawable.car_silhouette))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(vehicleIcon, object : Callback {
                            override fun onError() {
                                // retry the load without the OFFLINE policy
                                Picasso.with(itemView.context)
                                    .load(item.imageUrlString)
                                    .fit()
                                    .centerInside()
                                    .placeholder(ContextCompat.getDrawable(itemView.context,
                                        R.drawable.car_silhouette))
                                    .into(vehicleIcon,object : Callback {
                                        override fun onError() {
                                        }

                                        override fun onSuccess() {
                                        }
                                    })
                            }

                            override fun onSuccess() {
                            }
                        })
                } else {
                    Picasso.with(itemView.context)
                        .load(R.drawable.car_silhouette)
                        .fit()
                        .centerInside()
                        .into(vehicleIcon)
                }
            }
        }

    }

    /**
     * Gets the two click callbacks through its constructor rather than reading the adapter's
     * fields.
     */
    private inner class StationViewHolder(binding: AvailableStationViewBinding,
                                          private val onStationVehicleTypeSelected: (Station) -> Unit,
                                          private val onCalendarViewLauncherClicked : (VehicleTypeDetail, Station) -> Unit)
        : RecyclerView.ViewHolder(binding.root) {

        private val distanceText = binding.distanceText
        private val addressText = binding.stationNameAddress
        private val a2bIcon = binding.a2bIcon
        private val selectionCheckBox = binding.checkBox
        private val estimateText = binding.estimateText
        private val estimateLabel = binding.estimateLabel
        private val parentLayout = binding.contentLayout
        private val mileageChargeText = binding.mileageChargeText

        @SuppressLint("SetTextI18n")
        fun bindStation(position: Int) {
            val item = items[position]
            if (item is Station) {
                val station = item
                val distanceValue = if (station.distance.isNullOrEmpty()) 0.0 else station.distance.toDouble()
                val showStationNameForDistance = AppConfig.isG2App
                // In the G2 app a zero distance, including a missing one, hides the distance line;
                // otherwise it is always shown, even as a zero distance.
                if(showStationNameForDistance) {
                    if(distanceValue > 0.0) showDistance(station.name, distanceValue) else distanceText.visibility = View.GONE
                }
                else showDistance(station.name, distanceValue)

                addressText.text = StationFormatter.formatAddress(station)

                // The estimate and its label show or hide together, and only when payments are
                // enabled and estimateDisplay has text.
                if (PriceFormatter.isPaymentsEnabled()) {
                    val displayValue = station.estimateDisplay
                    if (!displayValue.isNullOrEmpty()) {
                        estimateText.text = ": " + station.estimateDisplay
                        estimateText.visibility = View.VISIBLE
                        estimateLabel.visibility = View.VISIBLE
                    } else {
                        estimateText.visibility = View.GONE
                        estimateLabel.visibility = View.GONE

                    }
                } else {
                    estimateText.visibility = View.GONE
                    estimateLabel.visibility = View.GONE
                }
                // For example, a charge of 0.25 is shown as "0.25" followed by the localized
                // mileage-charge text; a charge of zero or less hides the line. settings!! throws
                // if settings is null.
                if (Lordedex.getInstance().settings!!.showMileageCharge && station.mileageCharge > 0) {
                    mileageChargeText.text = "${station.mileageCharge} ${itemView.context.getString(R.string.sr_vehicle_mileage_charge)}"
                    mileageChargeText.visibility = View.VISIBLE
                } else {
                    mileageChargeText.visibility = View.GONE
                }
                if (station.vehicleTypeDetailUIModel?.aTobRentalsEnabled == true) {
                    a2bIcon.visibility = View.VISIBLE
                } else {
                    a2bIcon.visibility = View.GONE
                }
                //set selection checkbox
                val selected = selectedStation?.id == station.id
                    && selectedStation?.vehicleTypeDetailUIModel?.vehicleTypeId == station.vehicleTypeDetailUIModel?.vehicleTypeId
                selectionCheckBox.isChecked = selected
                parentLayout.setOnClickListener {
                    onStationVehicleTypeSelected.invoke(station)
                }

                val start = startDate
                val end = endDate
                val vehicleTypeDetail = station.vehicleTypeDetailUIModel
                // Without both dates or without vehicle type details the calendar controls stay
                // hidden and the row stays enabled.
                if(start != null && end != null && vehicleTypeDetail != null) {
                    // display calendar view according configured feature enabled
                    if (Lordedex.getInstance().settings!!.isCalendarViewEnabled && end.isBefore(start.plusDays(itemView.context.resources.getInteger(R.integer.calendar_view_days_in_advance))) && vehicleTypeDetail.isAvailable == false) {

                        itemView.findViewById<TextView>(R.id.no_match_text).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.calendar_view_launcher).visibility = View.VISIBLE

                        // open the calendar view when the calendar button is clicked
                        itemView.findViewById<TextView>(R.id.calendar_view_launcher).setOnClickListener {
                            // Disables the view so multiple clicks are not allowed
                            it?.apply {
                                // Disabling the launcher for 500 ms keeps a quick double tap from
                                // opening the calendar twice.
                                isEnabled = false
                                postDelayed({ isEnabled = true }, 500) //Reenables it after 500ms passes
                            }

                            onCalendarViewLauncherClicked.invoke(vehicleTypeDetail, station)
                        }
                        // Disabling parentLayout means a tap on the row no longer triggers its
                        // click listener, so an unavailable station cannot be selected from here.
                        setEnabledState(false)
                    } else {
                        // hide calendar view UI components
                        itemView.findViewById<TextView>(R.id.no_match_text).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.calendar_view_launcher).visibility = View.GONE
                        setEnabledState(true)
                    }
                } else {
                    // hide calendar view UI components
                    itemView.findViewById<TextView>(R.id.no_match_text).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.calendar_view_launcher).visibility = View.GONE
                    setEnabledState(true)
                }
            }
        }

        /**
         * The checkbox is only dimmed to 25% alpha, not disabled.
         */
        private fun setEnabledState(isEnable: Boolean) {
            parentLayout.isEnabled = isEnable
            distanceText.isEnabled = isEnable
            addressText.isEnabled = isEnable
            selectionCheckBox.alpha = if(isEnable) 1.0F else 0.25F
        }

        private fun showDistance(sup: String?, distVal: Double) {
            distanceText.visibility = View.VISIBLE
            // Produces "<formatted distance> - <name>"; a null name is printed as "null" by %s.
            val text = String.format("%s - %s",
                VehicleRangeFormatter.formatDistance(itemView.context, distVal),
                sup)
            distanceText.text = text
        }

    }

    override fun getItemViewType(position: Int): Int {
        // Anything that is not a VehicleType is treated as a station row.
        return if (items[position] is VehicleType) TYPE_HEADER else TYPE_ITEM
    }

    /**
     * Returns true only when a Station that already has an estimate gets selected. A station
     * without an estimate triggers requestEstimation and leaves the selection unchanged, and a
     * non-station entry is ignored; both of these return false.
     */
    fun selectItem(srSearchCriteria: ListItem): Boolean {
        if (srSearchCriteria is Station) {
            val station = srSearchCriteria
            if (station.estimateDisplay.isNullOrEmpty()) {
                // No price estimate: show the station details instead
                onStationSelected.requestEstimation(station)
            } else {
                onStationSelected.setReserveEnabled(true)
                selectedStation = station
                runOnUiThread {  notifyDataSetChanged() }
                return true;
            }
        }
        return false
    }

    /**
     * Replaces the list but keeps selectedStation, so a station with the same id and vehicle type
     * in the new list stays ticked.
     */
    fun setItems(items: ArrayList<ListItem>) {
        this.items = items
        runOnUiThread { notifyDataSetChanged() }
    }

    fun updatePrice(price: Price, selectedStation: Station) {
        // Edits the first matching Station in items in place. If no row matches, no price is
        // stored, but the passed station still becomes the selection.
        items.filterIsInstance<Station>()
            .firstOrNull {
                it.id == selectedStation.id
                    && it.vehicleTypeDetailUIModel?.vehicleTypeId == selectedStation.vehicleTypeDetailUIModel?.vehicleTypeId
            }?.apply {
                // Once estimateDisplay is filled in, a later tap on this row goes through the
                // selection branch of selectItem instead of requesting an estimate again.
                this.estimateDisplay = price.amountDisplay
                this.estimateType = price.type
                this.isAddonAvailable = price.isAddOnsAvailable
                this.mileageCharge = price.distanceOverageRate
            }
        this.selectedStation = selectedStation
        runOnUiThread { notifyDataSetChanged() }
    }

    fun setCalendarVisible(calendarVisible: Boolean) {
    }

    /**
     * Does not redraw the list; the new dates take effect on the next bind.
     */
    fun setDateRange(startDate: DateTime?, endDate: DateTime?) {
        this.startDate = startDate
        this.endDate = endDate
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on onCreateViewHolder having built the holder type that matches this
        // position's view type.
        if (getItemViewType(position) == TYPE_HEADER)
            (holder as VehicleTypeViewHolder).bind(position)
        else
            (holder as StationViewHolder).bindStation(position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, typeView: Int): RecyclerView.ViewHolder {
        // A header type gets the header layout, and every other view type gets a station holder
        // wired to the adapter's two callbacks.
        return if (typeView == TYPE_HEADER) {
            val binding = SrAvailableStationVehicleTypeHeaderBinding.inflate(
                LayoutInflater.from(viewGroup.context),
                viewGroup,
                false
            )
            VehicleTypeViewHolder(binding)
        } else {
            val binding = AvailableStationViewBinding.inflate(
                LayoutInflater.from(viewGroup.context),
                viewGroup,
                false
            )
            StationViewHolder(binding,
                onStationVehicleTypeSelected, onCalendarViewLauncherClicked)
        }
    }

    companion object {
        /**
         * Only TYPE_HEADER is checked directly; any other value is handled as a station row.
         */
        private const val TYPE_HEADER = 1
        private const val TYPE_ITEM = 2
    }

}
