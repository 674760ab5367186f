package com.lordedex.massiv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.RentalDetailsBottomSheetBinding
import com.gigcarshare.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lordedex.massiv.model.Station
import com.lordedex.massiv.model.VehicleTypeDetail
import com.lordedex.massiv.util.DateFormatUtils
import com.squareup.picasso.Picasso
import interfaces.OnCalendarViewScheduledListener
import org.joda.time.DateTime
import org.joda.time.Hours

/** The details of a scheduled rental before it is booked: pickup, return, station, vehicle and estimate. */
class RentalDetailsDialog : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val start = args.getSerializable(KEY_START) as DateTime
        val end = args.getSerializable(KEY_END) as DateTime
        val station = args.getParcelable<Station>(KEY_STATION)!!
        val tripRate = args.getParcelable<VehicleTypeDetail>(KEY_TRIP_RATE)!!
        val returnStation = args.getParcelable<Station>(KEY_RETURN_STATION)
        val binding = RentalDetailsBottomSheetBinding.inflate(inflater, container, false)
        binding.pickupText.text = DateFormatUtils.formatStationDateTime(requireContext(), start)
        binding.returnText.text = listOfNotNull(DateFormatUtils.formatStationDateTime(requireContext(), end), returnStation?.name).joinToString("\n")
        binding.rentalLength.text = getString(R.string.calendar_view_hour, Hours.hoursBetween(start, end).hours.toString())
        binding.stationName.text = station.name
        binding.stationAddress.text = station.location.displayAddress
        binding.vehicleName.text = tripRate.vehicleDisplayName
        binding.rentalEstimate.text = station.estimateDisplay
        tripRate.imageUrlString?.let { Picasso.with(context).load(it).into(binding.vehicleImage) }
        binding.backButton.setOnClickListener { dismiss() }
        binding.buttonSchedule.setOnClickListener {
            (parentFragment as? OnCalendarViewScheduledListener)?.onCalendarViewScheduled(station, start, end, tripRate)
            dismiss()
        }
        return binding.root
    }

    companion object {
        private const val KEY_START = "start"
        private const val KEY_END = "end"
        private const val KEY_STATION = "station"
        private const val KEY_TRIP_RATE = "trip_rate"
        private const val KEY_RETURN_STATION = "return_station"

        fun create(start: DateTime, end: DateTime, station: Station, tripRate: VehicleTypeDetail, returnStation: Station?) =
            RentalDetailsDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_START, start)
                    putSerializable(KEY_END, end)
                    putParcelable(KEY_STATION, station)
                    putParcelable(KEY_TRIP_RATE, tripRate)
                    putParcelable(KEY_RETURN_STATION, returnStation)
                }
            }
    }
}
