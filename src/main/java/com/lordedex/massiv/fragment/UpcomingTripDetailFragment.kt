package com.lordedex.massiv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.UpcomingTripDetailBinding
import com.gigcarshare.R
import com.lordedex.api.impl.responses.TripActivity
import com.lordedex.massiv.util.DateFormatUtils
import com.lordedex.massiv.util.MainActivityRouter
import com.squareup.picasso.Picasso
import org.joda.time.DateTime

/** Shows one upcoming trip of the upcoming trips list: its stations, times, vehicle and add-on. */
class UpcomingTripDetailFragment : BaseFragment3() {

    private lateinit var binding: UpcomingTripDetailBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = UpcomingTripDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val trip = arguments?.getParcelable<TripActivity>(TRIP) ?: return

        binding.stationName.text = trip.startStation?.name
        binding.stationAddress.text = trip.formattedStartAddress
        binding.endStationName.text = trip.endStation?.name
        binding.endStationAddress.text = trip.endStation?.location?.formattedAddress
        binding.pickupText.text = trip.startsOnDate?.let { DateFormatUtils.formatDateTimeLocalized(DateTime(it), false) }
        binding.returnText.text = trip.endsOnDate?.let { DateFormatUtils.formatDateTimeLocalized(DateTime(it), false) }
        binding.vehicleType.text = trip.vehicleName
        Picasso.with(context).load(trip.vehicleImageUrlString).placeholder(R.drawable.car_silhouette).into(binding.vehicleImage)

        val addon = trip.addons?.firstOrNull()
        binding.tvAddonInfoTitle.text = addon?.displayName
        binding.tvAddonInfoTitle.visibility = if (addon != null) View.VISIBLE else View.GONE
        binding.tvAddonNoCoverage.visibility = if (addon == null) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        setActionBarTitleResource(R.string.reservation_title)
    }

    companion object {
        private const val TRIP = "trip"

        fun createInstance(trip: TripActivity, mainFlowController: MainActivityRouter): UpcomingTripDetailFragment =
            UpcomingTripDetailFragment().apply { arguments = Bundle().apply { putParcelable(TRIP, trip) } }
    }
}
