package com.lordedex.massiv.adapter;

import com.lordedex.api.impl.responses.TripActivity;

import java.util.List;

public interface TripActionListener {
    /**
     * The onClicked response for the trips list view
     */
    void onTripClicked(List<TripActivity> trips, int position);
}
