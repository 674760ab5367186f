/*
 * Fragment that shows the reservation view in station-based mode. newInstance packs a Vehicle into
 * the arguments. onCreateView inflates the container layout and hands the binding to the
 * ReservationFragment base through setBinding, and onViewCreated then configures and refreshes the
 * view.
 */
package com.lordedex.massiv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.FragmentReservationContainerBinding
import com.lordedex.api.impl.responses.Vehicle
import org.joda.time.DateTime
import org.joda.time.Period

class VehicleDetailFragment : ReservationFragment() {

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Left empty, so counter-start events are ignored here.
     */
    override fun onCounterStarted(counterDescription: String, counterTimerPeriod: Period, startDateTime: DateTime) {
    }

    companion object {
        /**
         * Bundle key under which newInstance stores the Vehicle as a Parcelable.
         */
        private val vehicleKey = "VEHICLE_KEY"

        fun newInstance(vehicle: Vehicle):VehicleDetailFragment{
            val fragment = VehicleDetailFragment()
            val args = Bundle()
            args.putParcelable(vehicleKey, vehicle)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentReservationContainerBinding.inflate(inflater, container, false)
        // setBinding must run first, because every later getBinding call depends on it.
        setBinding(binding)
        return getBinding().getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Station-based mode is set before refresh, so the refresh runs with that mode applied.
        getBinding().reservationView.setStationBased(true)
        getBinding().reservationView.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }
}
