/*
 * Shows a scheduled rental's return-by on a live rental view, taking the vehicle and rental from
 * the fragment's arguments. The binding is inflated in onCreateView, and the rental is shown once
 * the view is created. A return goes to the view first, and the rental is shown again if the view
 * does not handle it. setRental replaces the shown rental later, and tearing down the view empties
 * viewCache.
 */
package com.lordedex.massiv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.LiveRentalBinding
import com.lordedex.api.impl.responses.ScheduledRental
import com.lordedex.api.impl.responses.Vehicle
import org.joda.time.DateTime
import org.joda.time.Period

/**
 * Shows the live rental of a vehicle and lets its rental view process the return.
 */
class VehicleRentalFragment2 : BaseRentalFragment() {
    companion object companion {
        private val VEHICLE_KEY = "VEHICLE_KEY"
        private val SCHEDULED_RENTAL_KEY = "SCHEDULED_RENTAL_KEY"

        /**
         * Both objects are stored as parcelables in the arguments bundle rather than passed to a
         * constructor.
         */
        fun newInstance(vehicle: Vehicle, scheduledRental: ScheduledRental): VehicleRentalFragment2 {
            val fragment = VehicleRentalFragment2()
            val bundle = Bundle()
            bundle.putParcelable(VEHICLE_KEY, vehicle)
            bundle.putParcelable(SCHEDULED_RENTAL_KEY, scheduledRental)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var viewCache = mutableMapOf<Int, View>()

    private fun showRental(rental: ScheduledRental) = binding.liveRentalView.setReturnBy(rental)

    /**
     * Returns the view's own result; false also triggers showRental on the same rental.
     */
    override fun handleReturn(rental: ScheduledRental): Boolean =
        binding.liveRentalView.processReturn(rental).also { handled ->
            if (!handled) showRental(rental) // show rental if not handled in rental view
        }

    override fun onCounterUpdate(counterDescription: String, counterTimerPeriod: Period, startDateTime: DateTime) {
        // Counter updates are not shown on this screen
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // binding must be assigned here before any showRental call reaches the view.
        binding = LiveRentalBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing bundle or rental key leaves the view without a rental.
        arguments?.getParcelable<ScheduledRental>(SCHEDULED_RENTAL_KEY)?.let(::showRental)
    }

    fun setRental(scheduledRental: ScheduledRental) {
        // resetState runs before the new rental is shown.
        resetState()
        showRental(scheduledRental)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun clearViews() = viewCache.clear()
}
