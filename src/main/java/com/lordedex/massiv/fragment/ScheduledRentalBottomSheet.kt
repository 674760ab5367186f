/*
 * Shows one booked rental as a single text view: the start station's name, then its start and end
 * as date and time in the device's date and time formats.
 */
package com.lordedex.massiv.fragment

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lordedex.api.impl.responses.ScheduledRental

/** A booked station rental at a glance: where it starts and when it starts and ends. */
class ScheduledRentalBottomSheet : BottomSheetDialogFragment() {

    companion object {
        /**
         * The rental is kept in a field, not in the arguments, so a sheet recreated by the system
         * starts with no rental.
         */
        fun newInstance(scheduledRental: ScheduledRental) = ScheduledRentalBottomSheet().apply { rental = scheduledRental }
    }

    private var rental: ScheduledRental? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val format = DateFormat.getMediumDateFormat(requireContext())
        val time = DateFormat.getTimeFormat(requireContext())
        return TextView(requireContext()).apply {
            setPadding(48, 48, 48, 48)
            // With an id and freezesText set, the text view saves its text in its instance state,
            // so the text survives a recreation in which rental is null.
            id = android.R.id.text1
            freezesText = true
            rental?.let {
                text = "${it.startStation.name}\n${format.format(it.startsOnDate)} ${time.format(it.startsOnDate)} – " +
                    "${format.format(it.endsOnDate)} ${time.format(it.endsOnDate)}"
            }
        }
    }
}
