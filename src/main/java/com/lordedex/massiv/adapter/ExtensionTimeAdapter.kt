/*
 * Shows preset extension times as cards and tracks a single selection by adapter position, with -1
 * meaning nothing is selected. Clicking a card selects it and passes its time to timeSelected.
 * Clicking the card that is already selected clears the selection and calls reset instead. Every
 * change redraws all cards, so only one is shown as selected.
 */
package com.lordedex.massiv.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PresetTimeOptionCardBinding
import com.gigcarshare.R

class ExtensionTimeAdapter(
    private val timeOptions: List<Int>,
    private var selectedTime: Int,
    private val timeSelected: (Int) -> Unit,
    private val reset: () -> Unit
) : RecyclerView.Adapter<ExtensionTimeAdapter.TimeViewHolder>() {

    override fun getItemCount(): Int {
        return timeOptions.size
    }

    override fun onBindViewHolder(holder: ExtensionTimeAdapter.TimeViewHolder, position: Int) {
        holder.bind(position, timeOptions[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExtensionTimeAdapter.TimeViewHolder {

        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = PresetTimeOptionCardBinding.inflate(layoutInflater, parent, false)
        return TimeViewHolder(binding)
    }

    /**
     * Clears the highlight without calling reset or timeSelected.
     */
    fun clearSelection() {
        selectedTime = -1
        notifyDataSetChanged()
    }

    inner class TimeViewHolder(private val binding: PresetTimeOptionCardBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int, time :Int) {
            // The time is turned into a string and filled into the preset text resource through
            // format.
            binding.extensionOption.text = itemView.context.getString(R.string.scheduled_rental_preset_time).format(time.toString())

            itemView.setOnClickListener {
                // selectedTime holds a position, not a time, so it is compared with this row's
                // position.
                if(selectedTime == position) {
                    selectedTime = -1
                    reset.invoke()
                }
                else {
                    selectedTime = position
                    timeSelected(time)
                }
                this@ExtensionTimeAdapter.notifyDataSetChanged()
            }

            // The selected row gets the selected style; any other row gets the unselected style if
            // its card is enabled and the disabled style if not.
            binding.card.foreground = ContextCompat.getDrawable(itemView.context,
                if (position == selectedTime) {
                    R.drawable.background_extension_time_selected
                }
                else if(binding.card.isEnabled) {
                    R.drawable.background_extension_time_unselected
                }
                else {
                    R.drawable.background_extension_time_disabled
                }
            )
        }
    }
}
