package com.lordedex.massiv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.Toast
import androidx.annotation.StringRes
import app.ui.binding.RentalExtensionBinding
import app.viewmodel.RentalExtensionViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.gigcarshare.R
import com.lordedex.api.impl.responses.ScheduledRental
import com.lordedex.api.impl.responses.Service
import com.lordedex.api.interfaces.Error
import com.lordedex.massiv.activity.BaseActivity
import com.lordedex.massiv.util.DateFormatUtils
import com.lordedex.massiv.util.ErrorHandler
import ui.formatDate
import ui.formatTimes
import java.util.Date

/**
 * Base of the sheets that extend a scheduled rental: shows its end time, the preset extensions and the day and time
 * wheel of the blocks the rental can be extended to, and has [rentalExtensionViewModel] price each new end time.
 * Subclasses set [rentalExtensionViewModel] and [scheduledRental] and handle the view model's states.
 */
abstract class BaseRentalFragment2 : BottomSheetDialogFragment() {
    protected lateinit var binding: RentalExtensionBinding
    /** The day and time wheel with its edit button: part of [binding]. */
    protected val dateTimePickerBinding: RentalExtensionBinding get() = binding
    protected lateinit var rentalExtensionViewModel: RentalExtensionViewModel
    protected var scheduledRental: ScheduledRental? = null
    protected var selectedDateKey: String? = null

    /** The end time chosen, priced by the view model. */
    protected var endTimeStamp: Date = Date()

    protected val onEndDayChangedListener = NumberPicker.OnValueChangeListener { _, _, day ->
        selectedDateKey = rentalExtensionViewModel.getBlockKeys()[day]
        rentalExtensionViewModel.getDateTimeBlocks()[selectedDateKey]?.let { times ->
            updatePickerValues(dateTimePickerBinding.timePicker, times.formatTimes(DateFormatUtils.getTimeFormatPattern(context)))
            updateEndTime(times.first().toDate())
        }
    }

    protected val onEndTimeChangedListener = NumberPicker.OnValueChangeListener { _, _, time ->
        rentalExtensionViewModel.getDateTimeBlocks()[selectedDateKey]?.let { updateEndTime(it[time].toDate()) }
    }

    /** The wheel's end time is set: it is priced as the extension and the presets come back. */
    protected val setEndTimeButtonClickListener = View.OnClickListener {
        getRental()?.let { rentalExtensionViewModel.requestExtensionPrice(it, endTimeStamp, true) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RentalExtensionBinding.inflate(inflater, container, false)
        return binding.root
    }

    fun getRental(): ScheduledRental? = scheduledRental

    /** The footer is in place: the rental's service, and with it the longest extension, are loaded. */
    protected fun footerPresent() {
        getRental()?.let {
            endTimeStamp = it.endsOnDate
            rentalExtensionViewModel.loadRentalService(it)
        }
    }

    /** Makes [date] the chosen end time and has it priced. */
    protected fun updateEndTime(date: Date) {
        endTimeStamp = date
        getRental()?.let { rentalExtensionViewModel.requestExtensionPrice(it, date, false) }
    }

    /** Shows the day and time wheel (its blocks are published to fill it) or the preset extensions. */
    protected fun toggleWheel(showComponents: Boolean) {
        if (showComponents) {
            binding.presetTimeButtonsLayout.visibility = View.GONE
            binding.scheduledRentalEndTimeWheelContainer.visibility = View.VISIBLE
            rentalExtensionViewModel.publishDateTimeBlocks()
        } else {
            showPresetButtons()
        }
    }

    protected open fun showPresetButtons() {
        binding.scheduledRentalEndTimeWheelContainer.visibility = View.GONE
    }

    /** The chosen end time goes back to the rental's own end. */
    protected open fun resetExtension() {
        getRental()?.let { endTimeStamp = it.endsOnDate }
    }

    /** The rental cannot be extended: the wheel is not offered. */
    protected fun onMaxDateTimeUnavailable() {
        dateTimePickerBinding.scheduledRentalEndTimeEdit.visibility = View.GONE
    }

    protected fun updatePickerValues(picker: NumberPicker, values: Array<String>) {
        picker.displayedValues = null
        picker.minValue = 0
        picker.maxValue = values.size - 1
        picker.displayedValues = values
        picker.value = 0
    }

    protected fun showEndTime(service: Service, date: Date?) {
        binding.scheduledRentalEndTimeValue.text = date?.formatDate(service, DateFormatUtils.getDayMediumDateShortTimePattern(context))
    }

    protected fun showMaxExtensionErrorDialog(error: Error) {
        (activity as? BaseActivity)?.showMessageDialog(null,
            ErrorHandler.getErrorMessage(requireContext(), error.throwable, ErrorHandler.ErrorMessageIds()), getString(R.string.ok), true)
    }

    protected fun showLoadingIndicator(@StringRes message: Int) {
        (activity as? BaseActivity)?.showLoadingDialog(message)
    }

    protected fun hideLoadingIndicator() {
        (activity as? BaseActivity)?.dismissLoading()
    }

    protected fun showToastMessage(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
