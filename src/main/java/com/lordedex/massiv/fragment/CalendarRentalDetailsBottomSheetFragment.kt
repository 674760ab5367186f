/*
 * Builds the sheet entirely from its arguments bundle. newInstance packs the dates, the stations
 * and the vehicle type detail, and onCreateView unpacks them into the binding each time the view
 * is created, so the sheet keeps no fields of its own. Besides the back button, the only way out
 * is the schedule button, which dismisses the sheet and then passes the same vehicle type detail
 * to the parent fragment.
 */
package com.lordedex.massiv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.RentalDetailsBottomSheetBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lordedex.massiv.model.Station
import com.lordedex.massiv.model.VehicleTypeDetail
import com.lordedex.massiv.util.DateFormatUtils
import interfaces.OnCalendarBlockSelectedListener
import java.util.Date

/** The rental picked in the timeline (station, pickup, return, vehicle type, estimate); scheduling it tells the parent's [OnCalendarBlockSelectedListener]. */
class CalendarRentalDetailsBottomSheetFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = RentalDetailsBottomSheetBinding.inflate(inflater, container, false)
        val args = requireArguments()
        // The station and the vehicle type detail must both be in the arguments, and newInstance
        // always puts them there.
        val station = args.getParcelable<Station>(STATION)!!
        val vehicleTypeDetail = args.getParcelable<VehicleTypeDetail>(VEHICLE_TYPE_DETAIL)!!
        binding.stationName.text = station.name
        binding.stationAddress.text = station.location.displayName
        binding.pickupText.text = DateFormatUtils.formatMediumDateShortTime(requireContext(), args.getSerializable(START_DATE) as Date)
        val returnStation = args.getParcelable<Station>(RETURN_STATION)
        // The return line is the end date, followed on a second line by the return station's name
        // only when a station was given. listOfNotNull drops a missing station, so no empty line
        // or trailing newline appears: an end date with station "X" gives two lines, and an end
        // date alone gives one.
        binding.returnText.text = listOfNotNull(DateFormatUtils.formatMediumDateShortTime(requireContext(), args.getSerializable(END_DATE) as Date), returnStation?.name).joinToString("\n")
        binding.vehicleName.text = vehicleTypeDetail.vehicleDisplayName
        // A vehicle type without a price sets null, so the estimate shows empty.
        binding.rentalEstimate.text = vehicleTypeDetail.price?.amountDisplay
        binding.backButton.setOnClickListener { dismiss() }
        binding.buttonSchedule.setOnClickListener {
            // The sheet is dismissed before the parent is told, and the parent fragment must
            // implement OnCalendarBlockSelectedListener for the cast to hold.
            dismiss()
            (parentFragment as OnCalendarBlockSelectedListener).onVehicleTypeSelected(vehicleTypeDetail)
        }
        return binding.root
    }

    companion object {
        private const val START_DATE = "START_DATE"
        private const val END_DATE = "END_DATE"
        private const val STATION = "STATION"
        private const val VEHICLE_TYPE_DETAIL = "VEHICLE_TYPE_DETAIL"
        private const val RETURN_STATION = "RETURN_STATION"

        /**
         * returnStation defaults to null, which is stored as a null parcelable and read back as no
         * return station.
         */
        fun newInstance(startDate: Date, endDate: Date, station: Station, vehicleTypeDetail: VehicleTypeDetail, returnStation: Station? = null) =
            CalendarRentalDetailsBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(START_DATE, startDate)
                    putSerializable(END_DATE, endDate)
                    putParcelable(STATION, station)
                    putParcelable(VEHICLE_TYPE_DETAIL, vehicleTypeDetail)
                    putParcelable(RETURN_STATION, returnStation)
                }
            }
    }
}
