/*
 * Shows a bottom sheet with a day picker and a time picker over a table of calendar cells, one row
 * per day, and reports the chosen cell to a listener. newInstance packs the table, the start and
 * end times and the mode into arguments. onViewCreated unpacks them, sets the titles and calls
 * populateDates, which fills the day picker and then calls populateTimes for the selected row. In
 * return mode, days and times that are not after the start time are left out. dayOptionsDelta and
 * timeOptionsDelta count the skipped entries, so picker positions map back to table indices both
 * when the day changes and on confirm.
 */
package com.lordedex.massiv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import com.gigcarshare.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lordedex.massiv.util.DateFormatUtils.formatDate
import com.lordedex.massiv.util.DateFormatUtils.pickByTimeFormat
import app.ui.binding.PickerBottomSheetFragmentBinding
import java.util.Date
import app.util.CalendarBlock
import ui.isSameDay
import text.markDatesWithAnyMatchedTime
import text.toStartTimeString

class DateTimePickerFragment : BottomSheetDialogFragment() {

	lateinit var binding: PickerBottomSheetFragmentBinding

	/**
	 * Row index into dateTable, not a picker position; it equals the day picker value plus
	 * dayOptionsDelta.
	 */
	private var selectedDayPosition = 0
	/**
	 * Number of leading rows left out of the day picker in return mode; it stays 0 in pickup mode.
	 */
	private var dayOptionsDelta = 0
	/**
	 * Number of cells in the current row left out of the time picker in return mode; populateTimes
	 * resets it on every call.
	 */
	private var timeOptionsDelta = 0

	private lateinit var selectedStartTime: Date
	private lateinit var selectedEndTime: Date
	/**
	 * The time the pickers open on: the start time in pickup mode, the end time in return mode.
	 */
	private lateinit var selectionTime: Date

	/**
	 * Must be assigned before the confirm button is pressed, because onConfirmClicked reads it
	 * without a check.
	 */
	lateinit var dateTimePickerListener: DateTimePickerListener

	private var dateTable: ArrayList<ArrayList<CalendarBlock>> = arrayListOf(arrayListOf())

	/**
	 * True selects pickup mode, false selects return mode.
	 */
	private var pickerMode = true

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		binding = PickerBottomSheetFragmentBinding.inflate(inflater, container, false)
		super.onCreateView(inflater, container, savedInstanceState)
		return binding.root
	}

	override fun onPause() {
		// The sheet is dismissed whenever it pauses; the state-loss variant lets this run after
		// state may already be saved.
		dismissAllowingStateLoss()
		super.onPause()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// With no arguments nothing is populated, and both pickers stay empty.
		arguments?.let { args ->
			dateTable = args.getSerializable(CAL_CELLS) as ArrayList<ArrayList<CalendarBlock>>
			pickerMode = args.getBoolean(PICKER_MODE)
			selectedStartTime = args.getSerializable(SELECTED_START_TIME) as Date
			selectedEndTime = args.getSerializable(SELECTED_END_TIME) as Date

			if (pickerMode) {
				// Marking runs on the copy() result of each cell, not on the objects read from the
				// arguments.
				dateTable = dateTable.map { row -> row.map { it.copy() } } as ArrayList<ArrayList<CalendarBlock>>
				dateTable.markDatesWithAnyMatchedTime()
				setTitles(R.string.calendar_view_select_pickup_title, R.string.calendar_view_confirm_pickup_button_title)
				selectionTime = selectedStartTime
			} else {
				setTitles(R.string.calendar_view_select_return_title, R.string.calendar_view_confirm_return_button_title)
				selectionTime = selectedEndTime
			}
			populateDates()
		}

		binding.datePicker.setOnValueChangedListener(dayChangeListener)
		binding.doneButton.setOnClickListener(confirmClickListener)
	}

	private fun onDayPickerValueChanged(picker: NumberPicker, oldVal: Int, newVal: Int) {
		// Clearing displayedValues first stops the picker from indexing the old labels while
		// populateTimes changes its range.
		binding.timePicker.displayedValues = null
		// Example: with two rows skipped, picker value 1 selects row 3.
		selectedDayPosition = picker.value + dayOptionsDelta
		populateTimes()
	}

	private fun onConfirmClicked(view: View) {
		if (pickerMode)
			// Both deltas stay 0 in pickup mode, so the picker values index the table directly.
			dateTimePickerListener.onPickupSelected(
				dateTable[binding.datePicker.value][binding.timePicker.value]
			)
		else
			dateTimePickerListener.onReturnSelected(
				dateTable[binding.datePicker.value + dayOptionsDelta][binding.timePicker.value + timeOptionsDelta]
			)
		dismiss()
	}

	private fun setTitles(titleRes: Int, buttonTitleRes: Int){
		context?.let {
			binding.title.text = it.getString(titleRes)
			binding.doneButton.text = it.getString(buttonTitleRes)
		}
	}

	/**
	 * Populates the date options
	 */
	private fun populateDates() {
		var selectedOutputPosition = 0
		val dateOptions = mutableListOf<String>()

		// Picker value plus dayOptionsDelta maps to the right row only if every skipped day comes
		// before every shown day.
		for (i in dateTable.indices) {
			val lastTime = dateTable[i].last().date
			// In return mode a day is left out when even its last cell is not after the start
			// time.
			if(!pickerMode && !lastTime.after(selectedStartTime)) {
				dayOptionsDelta++
				continue
			}
			dateOptions.add(formatDate(getString(R.string.station_date_month_day), dateTable[i].first().date))
			// The first shown day is the default selection, used when no row falls on the same day
			// as selectionTime.
			if (dateOptions.size == 1) {
				this.selectedDayPosition = dayOptionsDelta
			}
			if (dateTable[i].first().date.isSameDay(selectionTime)) {
				selectedOutputPosition = dateOptions.size - 1
				// Example: with dayOptionsDelta 2 and the match as the third shown day, the picker
				// shows position 2 and the row index is 4.
				this.selectedDayPosition = dateOptions.size - 1 + dayOptionsDelta
			}
		}

		// When no day is shown, neither picker is touched.
		if (dateOptions.isNotEmpty()) {
			setDayOptions(dateOptions.toTypedArray(), selectedOutputPosition)
			populateTimes()
		}
	}

	/**
	 * Sets up day options into a number picker
	 */
	private fun setDayOptions(dayOptions: Array<String>, shownDatePosition: Int) {
		binding.datePicker.apply {
			// Labels are cleared before maxValue changes so the old array is never read against
			// the new range.
			displayedValues = null
			maxValue = dayOptions.size - 1
			displayedValues = dayOptions
			minValue = 0
			value = shownDatePosition
			wrapSelectorWheel = false
		}
	}

	/**
	 * Populates the time options
	 */
	private fun populateTimes() {
		var selectedTimePosition = 0
		val times = mutableListOf<String>()

		timeOptionsDelta = 0

		dateTable[selectedDayPosition].forEachIndexed { index, calendarCell ->
			var time = formatDate(
				pickByTimeFormat(context, getString(R.string.station_time_of_day_picker_24_hr_format), getString(R.string.station_time_of_day_picker_format)),
				calendarCell.date
			)
			// Only an exact Date match moves the initial selection; otherwise the first time stays
			// selected.
			if (calendarCell.date == selectionTime) {
				// timeOptionsDelta counts only the cells skipped before this one, so a match at
				// index 5 after 2 skipped cells gets picker position 3.
				selectedTimePosition = index - timeOptionsDelta
			}
			if (calendarCell.editable) {
				time = time.toStartTimeString()
			}
			if (!pickerMode) {
				if (calendarCell.date.after(selectedStartTime))
					times.add(time)
				else timeOptionsDelta++
			} else times.add(time)
		}

		binding.timePicker.apply {
			displayedValues = null
			minValue = 0
			maxValue = times.size - 1
			value = selectedTimePosition
			displayedValues = times.toTypedArray()
			wrapSelectorWheel = false
		}
	}

	private val dayChangeListener = NumberPicker.OnValueChangeListener { picker, oldVal, newVal ->
		onDayPickerValueChanged(picker, oldVal, newVal)
	}

	private val confirmClickListener = View.OnClickListener { view -> onConfirmClicked(view) }

	companion object {

		private const val CAL_CELLS = "CAL_CELLS"
		private const val PICKER_MODE = "PICKER_MODE"
		private const val SELECTED_START_TIME = "SELECTED_START_TIME"
		private const val SELECTED_END_TIME = "SELECTED_END_TIME"

		fun newInstance(dateTable: ArrayList<ArrayList<CalendarBlock>>,
						selectedStartTime: Date,
						selectedEndTime: Date,
						activeButtonApp: Boolean) =
			DateTimePickerFragment().apply {
				arguments = Bundle().apply {
					putSerializable(CAL_CELLS, dateTable)
					putSerializable(SELECTED_START_TIME, selectedStartTime)
					putSerializable(SELECTED_END_TIME, selectedEndTime)
					// The boolean becomes pickerMode: true for pickup, false for return.
					putBoolean(PICKER_MODE, activeButtonApp)
				}
			}
	}

	/**
	 * One of these methods is called per confirm press, just before the sheet dismisses itself.
	 */
	interface DateTimePickerListener {
		fun onPickupSelected(calendarCell: CalendarBlock)
		fun onReturnSelected(calendarCell: CalendarBlock)
	}
}
