/*
 * Keeps no state: the sheet only inflates its layout and forwards the enable-location tap to the
 * host activity.
 */
package com.lordedex.massiv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.LocationWallBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The location wall's sheet: asks for location access and hands the tap on to its activity's [Callback].
 */
class LocationBottomSheet : BottomSheetDialogFragment() {

    /**
     * Implemented by the host activity, which the sheet reaches by casting activity.
     */
    interface Callback {
        fun proceedIfLocationReady()
    }

    companion object {
        @JvmStatic
        fun create() = LocationBottomSheet()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = LocationWallBinding.inflate(inflater, container, false)
        // If the host does not implement Callback, the as? cast yields null and the tap does
        // nothing.
        binding.enableLocationAccess.setOnClickListener { (activity as? Callback)?.proceedIfLocationReady() }
        return binding.root
    }
}
