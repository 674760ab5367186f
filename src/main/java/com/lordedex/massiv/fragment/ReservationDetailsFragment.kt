package com.lordedex.massiv.fragment

import android.os.Bundle
import com.lordedex.api.impl.responses.Vehicle
import org.joda.time.DateTime
import org.joda.time.Period

/**
 * The reservation sheet of an on-demand rental: the reserved vehicle with its countdown until the reservation
 * expires (the station-based rental shows [VehicleDetailFragment] instead).
 */
class ReservationDetailsFragment : ReservationFragment() {

    override fun onCounterStarted(counterDescription: String, counterTimerPeriod: Period, startDateTime: DateTime) {
        getBinding().reservationView.updateTimer(counterDescription, counterTimerPeriod, startDateTime)
    }

    companion object {
        private const val VEHICLE_KEY = "VEHICLE_KEY"

        fun newInstance(vehicle: Vehicle): ReservationDetailsFragment {
            val fragment = ReservationDetailsFragment()
            val args = Bundle()
            args.putParcelable(VEHICLE_KEY, vehicle)
            fragment.arguments = args
            return fragment
        }
    }
}
