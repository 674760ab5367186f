/*
 * Draws a calendar's time blocks as one flat run of cells, concatenating the nested rows in order
 * so that adapter position n is the nth block overall. Each cell shows an optional time label and
 * divider, and a selection overlay shaped by the block's ItemPosition. It also has a gray
 * background when selected or white otherwise, and an unavailable note for invalid blocks. The
 * item count is cached, so new data must come in through updateTimeBlocks, which recounts before
 * notifying.
 */
package com.lordedex.massiv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CalendarTimeBlockBinding
import app.util.CalendarBlock
import com.gigcarshare.R
import com.lordedex.massiv.model.ItemPosition
import com.lordedex.massiv.util.DateFormatUtils
import app.util.DimensionUtils

/**
 * This is the adapter for each time block in the calendar UI
 *
 */
internal class CalendarAdapter(
    private var timeBlocks: ArrayList<ArrayList<CalendarBlock>>,
    private var slotsPerHour: Int
) : RecyclerView.Adapter<CalendarAdapter.CalendarCellViewHolder>() {
    /**
     * Total number of blocks across all rows, kept in step with timeBlocks so getItemCount does
     * not flatten on each call.
     */
    private var itemCount = timeBlocks.flatten().size

    fun updateTimeBlocks(timeBlocks: ArrayList<ArrayList<CalendarBlock>>) {
        this.timeBlocks = timeBlocks
        // Recounting before notifyDataSetChanged matters because RecyclerView reads getItemCount
        // during the refresh, and a stale count would index past the new list or leave cells out.
        itemCount = timeBlocks.flatten().size
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CalendarCellViewHolder, pos: Int) {
           holder.bind(pos, timeBlocks.flatten()[pos])
    }

    override fun getItemCount(): Int {
        return itemCount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarCellViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val timeBlockBinding = CalendarTimeBlockBinding.inflate(inflater, parent, false)
        val params = timeBlockBinding.root.layoutParams
        // Cell height is the hour block height divided by min_in_hours / slotsPerHour, all in
        // integer arithmetic. For example, an hour height of 600 px with min_in_hours 60 and
        // slotsPerHour 6 gives a divisor of 10 and 60 px cells. If slotsPerHour exceeds
        // min_in_hours, the divisor becomes 0 and the division throws.
        params.height = DimensionUtils.dimenToPx(R.dimen.calendar_hour_time_block_height, parent.context) / (parent.context.resources.getInteger(R.integer.min_in_hours)/slotsPerHour)
        return CalendarCellViewHolder(timeBlockBinding)
    }

    internal inner class CalendarCellViewHolder (private val binding: CalendarTimeBlockBinding) : RecyclerView.ViewHolder(binding.root) {
        open fun bind(
            pos: Int,
            calendarCell: CalendarBlock
        ) {
            // The label appears only when the block before this one has a date strictly earlier
            // than this block's date rounded to ten minutes; nextPosDate holds that previous
            // block. With a previous block at 10:00 and this one at 10:10, 10:00 < 10:10 shows the
            // label, and position 0 never shows one.
            val showText: Boolean = if (pos > 0) {
                val nextPosDate = timeBlocks.flatten()[pos- 1]
                 nextPosDate.date < DateFormatUtils.roundToTenMinutes(calendarCell.date)
            } else {
                false
            }

            binding.timeText.text = DateFormatUtils.formatWithBestPattern(calendarCell.date,
                DateFormatUtils.pickByTimeFormat(itemView.context,
                    itemView.context.getString(R.string.station_time_of_day_picker_24_hr_format),
                    itemView.context.getString(R.string.short_calendar_time_format)
                )
            )
            // Set selected state
            setSelectionState(calendarCell)
            setCellColor(calendarCell.isSelected)
            setNote(if (calendarCell.isInvalid) itemView.context.getString(R.string.unavailable) else null)
            // Branch order decides precedence: a shown label also gets the regular divider.
            // Otherwise a block whose minute equals min_in_half_hours gets only a light divider,
            // and any other block hides both.
            when {
                showText -> {
                    binding.timeText.visibility = View.VISIBLE
                    binding.rightDivider.visibility = View.VISIBLE
                    binding.rightDivider.setBackgroundColor(itemView.context.getColor(R.color.calendar_view_time_block_divider))
                }
                (DateFormatUtils.getMinuteOfHour(calendarCell.date) == itemView.context.resources.getInteger(R.integer.min_in_half_hours)) -> {
                    binding.timeText.visibility = View.GONE
                    binding.rightDivider.visibility = View.VISIBLE
                    binding.rightDivider.setBackgroundColor(itemView.context.getColor(R.color.calendar_view_time_block_light_divider))
                }
                else -> {
                    binding.timeText.visibility = View.GONE
                    binding.rightDivider.visibility = View.GONE

                }
            }
        }

        /**
         * Valid blocks pick the overlay drawable from their ItemPosition, and the same drawable
         * serves selected and unselected blocks, which differ only in isEnabled being false or
         * true. Invalid blocks hide the overlay entirely.
         */
        private fun setSelectionState(calendarCell: CalendarBlock) {
            if (!calendarCell.isInvalid) {
                binding.selectionForeground.visibility = View.VISIBLE
                if (calendarCell.isSelected) {
                    when (calendarCell.type) {
                        ItemPosition.DEFAULT -> setBlockBackground(
                            R.drawable.bkg_item_time_block_default_chosen,
                            false
                        )
                        ItemPosition.FIRST -> setBlockBackground(
                            R.drawable.bkg_item_time_block_first_chosen,
                            false
                        )
                        ItemPosition.LAST -> setBlockBackground(
                            R.drawable.bkg_item_time_block_last_chosen,
                            false
                        )
                        ItemPosition.FIRST_AND_LAST -> setBlockBackground(
                            R.drawable.bkg_item_time_block_first_last_chosen,
                            false
                        )
                    }

                } else {
                    when (calendarCell.type) {
                        ItemPosition.DEFAULT -> setBlockBackground(R.drawable.bkg_item_time_block_default_chosen, true)
                        ItemPosition.FIRST -> setBlockBackground(R.drawable.bkg_item_time_block_first_chosen, true)
                        ItemPosition.LAST -> setBlockBackground(R.drawable.bkg_item_time_block_last_chosen, true)
                        ItemPosition.FIRST_AND_LAST -> setBlockBackground(
                            R.drawable.bkg_item_time_block_first_last_chosen,
                            true
                        )
                    }
                }
            } else {
                binding.selectionForeground.visibility = View.GONE
            }
        }


        private fun setBlockBackground(resourceId: Int, isEnabled: Boolean) {
            binding.selectionForeground.setBackgroundResource(resourceId)
            binding.selectionForeground.isEnabled = isEnabled
        }

        private fun setCellColor(selected: Boolean) {
            if (selected) {
                binding.background.setBackgroundResource(R.drawable.cal_view_background_gray)
            } else {
                binding.background.setBackgroundResource(R.drawable.cal_view_background_white)
            }
        }

        /**
         * A null or empty note hides the text, which is how bind clears the unavailable label on
         * valid blocks.
         */
        private fun setNote(note: String?) {
            if (!note.isNullOrEmpty()) {
                binding.unavailableText.text = note
                binding.unavailableText.visibility = View.VISIBLE
            } else {
                binding.unavailableText.visibility = View.GONE
            }
        }
    }
}
