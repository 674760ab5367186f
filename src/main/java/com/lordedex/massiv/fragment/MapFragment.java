/*
 * A map fragment with an empty onMapReady callback. It holds the map bounds padding dimension, in
 * pixels, which its view binding fills in.
 */
package com.lordedex.massiv.fragment;

import androidx.fragment.app.Fragment;

import butterknife.BindDimen;

import com.gigcarshare.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

public class MapFragment extends Fragment implements OnMapReadyCallback {
    @BindDimen(R.dimen.map_bounds_padding)
    protected int mapBoundsPadding;

    @Override
    public void onMapReady(GoogleMap googleMap) {
    }
}
