/*
 * Concrete trips screen for past trips that fills in BaseTripsFragment's hooks: adapter creation,
 * empty-list text, fetching and click handling. Fetching asks the shared trips view model for past
 * trips with 25 and two false flags. A click opens TripDetailFragment in the content frame on the
 * back stack and logs an analytics event.
 */
package com.lordedex.massiv.fragment

import com.gigcarshare.R
import com.lordedex.api.impl.responses.TripActivity
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.BaseActivity
import com.lordedex.massiv.adapter.TripsAdapter
import app.util.AnalyticsTracker2

/**
 * Shows the user's trips that were in the past.
 */
class PastTripsFragment : BaseTripsFragment() {

    override fun createAdapter(list: List<TripActivity>): TripsAdapter {
        // The false argument and the insurance flag taken from the settings shape how the adapter
        // shows each trip.
        var adapter : TripsAdapter = TripsAdapter(
            list ?: emptyList(),
            false,
            Lordedex.getInstance().settings!!.insuranceAddonsEnabled,
            Lordedex.getInstance().loggedInCustomer
        )
        // Registers this fragment as the listener so row clicks reach onTripClicked.
        adapter.setListener(this)
        return adapter
    }

    override fun getEmptyMessage(): String {
        return getString(R.string.past_trip_no_past_trips)
    }

    override fun fetchTrips(onComplete: (data: List<TripActivity>?) -> Unit) {
        // onComplete receives the loaded list, or null, from the view model.
        sharedTripsViewModel.loadPastTrips(onComplete, 25, false, false)
    }

    override fun onTripClicked(tripActivities: MutableList<TripActivity>, pos: Int) {
        // pos must index into tripActivities, or the lookup throws.
        val fragment = TripDetailFragment.newInstance(tripActivities[pos])
        (context as BaseActivity?)?.replaceFragment(R.id.content_frame,fragment, TripDetailFragment::class.java.simpleName, true)
        // Logged after the navigation, with "button" as the event category.
        AnalyticsTracker2.trackAnalyticsEvent(getString(R.string.trips_past_expand_clicked), "button")
    }

    companion object {
        private val TAG: String = PastTripsFragment::class.java.simpleName

        /**
         * Lets Java callers use PastTripsFragment.newInstance() without the Companion.
         */
        @JvmStatic
        fun newInstance() : PastTripsFragment = PastTripsFragment()
    }
}
