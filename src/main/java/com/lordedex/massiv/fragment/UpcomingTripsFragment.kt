/*
 * Lists the customer's upcoming trips by filling in the hooks of BaseTripsFragment. fetchTrips
 * asks the shared trips view model for upcoming trips, createAdapter wraps them in a TripsAdapter
 * that reports clicks back here, and getEmptyMessage supplies the text shown when there are none.
 * A clicked trip opens UpcomingTripDetailFragment in the content frame and records an analytics
 * event. The MainActivityRouter comes from the secondary constructor, or from MainActivity in
 * onCreate when only the empty constructor was used.
 */
package com.lordedex.massiv.fragment

import android.os.Bundle
import com.gigcarshare.R
import com.lordedex.api.impl.responses.TripActivity
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.BaseActivity
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.adapter.TripsAdapter
import com.lordedex.massiv.util.MainActivityRouter
import app.util.AnalyticsTracker2

class UpcomingTripsFragment() : BaseTripsFragment() {
    companion object {
        private val TAG = UpcomingTripsFragment::class.java.simpleName

        /**
         * The router is passed through the constructor, not the arguments, so a fragment recreated
         * by the system gets it again only in onCreate.
         */
        fun createInstance(mainFlowController: MainActivityRouter) : UpcomingTripsFragment {
            val instance = UpcomingTripsFragment(mainFlowController)

            return instance
        }
    }

    /**
     * Passed on to every detail fragment opened from this list.
     */
    private lateinit var mainFlowController: MainActivityRouter

    constructor(mainFlowController: MainActivityRouter) : this() {
        this.mainFlowController = mainFlowController
    }

    override fun createAdapter(trips: List<TripActivity>): TripsAdapter {
        // A null trip list is treated as empty.
        val state: List<TripActivity> = trips?.let { it } ?: emptyList()
        // The insurance add-on flag is read from the global settings each time an adapter is
        // built, and the call throws if settings are null.
        val hasInsuranceAddons = Lordedex.getInstance().settings!!.insuranceAddonsEnabled

        return TripsAdapter(state, true, hasInsuranceAddons, Lordedex.getInstance().loggedInCustomer).apply {
            setListener(this@UpcomingTripsFragment)
        } as TripsAdapter
    }

    override fun getEmptyMessage(): String {
        return getString(R.string.trips_upcoming_none)
    }

    override fun fetchTrips(callback: (result: List<TripActivity>?) -> Unit) {
        // The callback is handed straight to the view model, which delivers the trip list or null.
        sharedTripsViewModel.loadUpcomingTrips(callback, 25, false, false)
    }

    /**
     * The index must lie within tripActivities; the detail screen is shown through the host
     * BaseActivity and is skipped when the context is null.
     */
    override fun onTripClicked(tripActivities: List<TripActivity>, index: Int) {
        val upcomingTripDetailFragment =
            UpcomingTripDetailFragment.createInstance(tripActivities.get(index), mainFlowController)
        (context as BaseActivity?)?.replaceFragment(
            R.id.content_frame,
            upcomingTripDetailFragment,
            UpcomingTripDetailFragment::class.java.simpleName,
            true
        )
        AnalyticsTracker2.trackAnalyticsEvent(getString(R.string.trips_upcoming_expand_clicked),
            "button")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = activity

        // Falls back to the MainActivity's router only when the constructor did not already set
        // one.
        if (activity != null && !this::mainFlowController.isInitialized && activity is MainActivity) {
            mainFlowController = activity.flowController
        }
    }
}
