/*
 * Lets the user push back the end time of a scheduled rental, either with preset minute offsets or
 * with a day and time wheel, and shows what the extension costs before it is submitted.
 * onViewCreated builds and observes the view model, reads the rental from the arguments, loads its
 * service and wires the preset list, whose select and clear callbacks hand new end times to the
 * inherited updateEndTime. Every answer from the view model goes through handleViewState, which
 * enables presets, fills the pickers, shows the cost or errors, and on success passes the rental
 * to the activity and dismisses. The currency prefix and suffix are cached in errorTitle and
 * errorDetail, and updatePriceLabel asks for them again while both are empty. onCreateView must
 * bind both footer bindings before any callback touches them.
 */
package com.lordedex.massiv.fragment

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.core.view.get
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.gigcarshare.R
import app.ui.binding.LiveRentalExtensionFooterBinding
import app.ui.binding.UpcomingExtensionBinding
import app.util.AnimationUtil
import app.util.PriceFormatter
import transition.TransitionHelper
import app.viewmodel.RentalExtensionViewModel
import app.viewmodel2.CarsharingViewModelFactory
import com.lordedex.api.impl.responses.ScheduledRental
import com.lordedex.api.impl.responses.Service
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.BaseActivity
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.adapter.ExtensionTimeAdapter
import com.lordedex.massiv.enumerable.TimeFormat
import com.lordedex.massiv.util.DateFormatUtils
import com.lordedex.massiv.util.ErrorHandler
import com.lordedex.massiv.view.PresetSpacingDecoration
import ui.formatDate
import ui.formatTimes
import org.joda.time.DateTime
import java.util.Date

class RentalExtensionFragment : BaseRentalFragment2() {
    /**
     * Created in onViewCreated; onResume calls clearSelection on it, which works because the
     * fragment lifecycle runs onViewCreated before onResume.
     */
    private lateinit var adapter: ExtensionTimeAdapter
    /**
     * Minute offsets read from a resource array. The adapter is built from this same list, so list
     * index i matches adapter position i, and updatePresetButtons depends on that.
     */
    private lateinit var rentalExtensionTimeOptions: List<Int>
    /**
     * Null until loadService's callback or a ServiceLoaded state fills it. Every formatDate call
     * for the end time passes it along.
     */
    private var service: Service? = null
    /**
     * Holds the currency prefix from CurrencyLoaded, not error text. updatePriceLabel passes it as
     * the prefix argument of PriceFormatter.formatAmount.
     */
    private var errorTitle: String? = null
    /**
     * Holds the currency suffix from CurrencyLoaded. While both this and errorTitle are null or
     * empty, updatePriceLabel keeps asking the view model for the currency.
     */
    private var errorDetail: String? = null
    /**
     * Bound onto the same root view as the base binding in onCreateView. The upcoming-rental
     * footer it holds is hidden in onViewCreated.
     */
    private lateinit var upcomingRentalExtensionBinding: UpcomingExtensionBinding
    private lateinit var liveRentalExtensionBinding: LiveRentalExtensionFooterBinding
    /**
     * Adds the preset's minutes to the rental's current end, not to any end already picked. For
     * example, with an end of 14:00 and a 30-minute preset the new end is 14:30. The cost amount
     * is hidden and the wheel is closed until a pricing state arrives. If there is no rental,
     * nothing happens.
     */
    private val onPresetSelected: (Int) -> Unit = { newTimeInMinutes: Int ->
        val upcomingRental = getRental()

        upcomingRental?.let { rental ->
            val updatedDate = DateTime(rental.endsOnDate).plusMinutes(newTimeInMinutes).toDate()
            updateEndTime(updatedDate)
            TransitionHelper.beginDelayedTransition(
                liveRentalExtensionBinding.extensionCostContainier
            )

            // The spinner is shown only when payments are on, because otherwise the cost area is
            // hidden anyway.
            if (PriceFormatter.isPaymentsEnabled()) {
                liveRentalExtensionBinding.pricingProgressBar.visibility = View.VISIBLE
            }
            liveRentalExtensionBinding.extensionCostAmount.visibility = View.GONE
            toggleWheel(showComponents = false)
        }
    }

    /**
     * Runs when the adapter reports that the preset selection was cleared. It puts the end time
     * back to the rental's original end and asks the view model to cancel its request. It then
     * restores the plain label and value, hides the footnote, refreshes the price label and
     * disables confirm.
     */
    private val onExtensionCleared: () -> Unit = {
        getRental()?.let { rental ->
            liveRentalExtensionBinding.pricingProgressBar.visibility = View.GONE
            updateEndTime(rental.endsOnDate)
            rentalExtensionViewModel.cancelRequest()
            AnimationUtil.fadeIn(context, binding.scheduledRentalEndTimeValue)
            AnimationUtil.fadeOut(
                context,
                liveRentalExtensionBinding.rentalExtensionFootNote
            )
            binding.scheduledRentalEndTimeLabel.text = getString(R.string.scheduled_rental_end_time_label)
            binding.scheduledRentalEndTimeValue.text = endTimeStamp.formatDate(
                service,
                DateFormatUtils.getDayMediumDateShortTimePattern(context)
            )
            // INVISIBLE rather than GONE, so the footnote keeps its space in the layout.
            liveRentalExtensionBinding.rentalExtensionFootNote.visibility = View.INVISIBLE
            updatePriceLabel()
            liveRentalExtensionBinding.confirmButton.setEnabledWithAlpha(false)
        }
    }

    /**
     * Fetches the rental's service through the SDK, keyed by serviceId. The failure callback is
     * empty, so on error the service stays null and the end-time text is left as it was. On
     * success the end date is formatted with the fetched service before the field is updated.
     */
    private fun loadService() {
        getRental()?.let { scheduledRental ->
            val rentalId = scheduledRental.serviceId
            Lordedex.getInstance().getCarsharingService(
                rentalId, { }
            ) { service ->
                service?.let {
                    binding.scheduledRentalEndTimeValue.text = getRental()?.endsOnDate?.let { endsOnDate ->
                        endsOnDate.formatDate(
                            service,
                            DateFormatUtils.getDayMediumDateShortTimePattern(context)
                        )
                    }
                    this.service = service
                }
            }
        }
    }

    /**
     * Scopes the view model to this fragment with a factory built from the application, the SDK
     * and Carsharing. If no activity is attached, nothing is assigned. It must run before
     * observeViewModel.
     */
    private fun initViewModel() {
        activity?.let { activity ->
            val application = activity.application
            val sdk = Lordedex.getInstance()
            val carsharing = Carsharing.getInstance()
            val viewModelFactory =
                CarsharingViewModelFactory(application, sdk, carsharing)
            rentalExtensionViewModel = ViewModelProvider(
                this,
                viewModelFactory
            ).get(RentalExtensionViewModel::class.java)
        }
    }

    /**
     * Applies a priced end time. It hides the spinner and shows the cost views only when payments
     * are on. It then compares the date with the rental's original end. If they differ, it shows
     * the footnote, enables confirm and labels the extra duration. If they are equal, it restores
     * the plain label and disables confirm. The value text is set to the date in both cases.
     */
    private fun updateEndTimeUi(updatedDate: Date) {
        TransitionHelper.beginDelayedTransition(liveRentalExtensionBinding.extensionCostContainier)
        liveRentalExtensionBinding.pricingProgressBar.visibility = View.GONE
        if (!PriceFormatter.isPaymentsEnabled()) {
            liveRentalExtensionBinding.extensionCostLabel.visibility = View.GONE
            liveRentalExtensionBinding.extensionCostAmount.visibility = View.GONE
        } else {
            liveRentalExtensionBinding.extensionCostLabel.visibility = View.VISIBLE
            liveRentalExtensionBinding.extensionCostAmount.visibility = View.VISIBLE

        }
        getRental()?.let { rentalToExtend ->
           if (updatedDate != rentalToExtend.endsOnDate) {
                if (!PriceFormatter.isPaymentsEnabled()) {
                    liveRentalExtensionBinding.rentalExtensionFootNote.visibility = View.INVISIBLE
                } else {
                    AnimationUtil.fadeIn(context, liveRentalExtensionBinding.rentalExtensionFootNote)
                    liveRentalExtensionBinding.rentalExtensionFootNote.visibility = View.VISIBLE
                }
                liveRentalExtensionBinding.confirmButton.setEnabledWithAlpha(true)
                binding.scheduledRentalEndTimeLabel.text =
                    String.format(
                        getString(R.string.scheduled_rental_selected_extended_time),
                        DateFormatUtils.formatOverdueDuration(
                            updatedDate,
                            rentalToExtend.endsOnDate,
                            context,
                            TimeFormat.LONG_TIME_FORMAT
                        )
                    )

            } else {
                binding.scheduledRentalEndTimeLabel.text =
                    getString(R.string.scheduled_rental_end_time_label)
               liveRentalExtensionBinding.rentalExtensionFootNote.visibility = View.INVISIBLE
               liveRentalExtensionBinding.confirmButton.setEnabledWithAlpha(false)
            }
        }
        AnimationUtil.fadeIn(context, binding.scheduledRentalEndTimeValue)
        binding.scheduledRentalEndTimeValue.text = updatedDate.formatDate(
            service,
            DateFormatUtils.getDayMediumDateShortTimePattern(context)
        )
    }

    private fun observeViewModel() {
        // Observing through viewLifecycleOwner stops updates once the fragment's view is
        // destroyed, so handleViewState never touches a dead binding.
        rentalExtensionViewModel.getState().observe(viewLifecycleOwner, Observer {
            handleViewState(it)
        })
    }

    private fun handleViewState(rentalExtensionState: RentalExtensionViewModel.RentalExtensionState) {
        when (rentalExtensionState) {
            is RentalExtensionViewModel.RentalExtensionState.MaxDateTimeAvailable -> {
                // A preset stays enabled only if its end time is no later than maxDateTime.
                updatePresetButtons(rentalExtensionState.maxDateTime)
            }
            is RentalExtensionViewModel.RentalExtensionState.MaxDateTimeUnavailable -> {
                updatePresetButtons(rentalExtensionState.maxDateTime)
                // Presets are still filtered against the limit the state carries before the
                // unavailable case is handled.
                onMaxDateTimeUnavailable()
            }
            is RentalExtensionViewModel.RentalExtensionState.DateTimeBlocksLoaded -> {
                // blocks maps each day key to that day's times. The day picker gets the keys, and
                // the time picker gets the formatted times of the day the picker currently shows.
                val blocks = rentalExtensionState.dateTimeBlocks
                val days = rentalExtensionViewModel.getBlockKeys()
                // initialize day picker
                updatePickerValues(dateTimePickerBinding.datePicker, days)
                dateTimePickerBinding.datePicker.setOnValueChangedListener(onEndDayChangedListener)
                // init time picker
                dateTimePickerBinding.timePicker.setOnValueChangedListener(onEndTimeChangedListener)
                // If the selected day has no entry in blocks, neither updateEndTime call below
                // runs.
                blocks[days[dateTimePickerBinding.datePicker.value]]?.let { dateList ->
                    updatePickerValues(
                        dateTimePickerBinding.timePicker,
                        dateList.formatTimes(DateFormatUtils.getTimeFormatPattern(context))
                    )
                    // This sets the end to the time the picker points at. The block below then
                    // sets it again to the first time of the same day, so the first time is what
                    // remains. For example, with time picker value 2 the end becomes dateList[2],
                    // then dateList[0].
                    updateEndTime(dateList[dateTimePickerBinding.timePicker.value].toDate())
                }
                selectedDateKey = days[dateTimePickerBinding.datePicker.value]
                blocks[selectedDateKey]?.let { list ->
                    updateEndTime(list.first().toDate())
                }
                TransitionHelper.animateLayoutChanges(binding.scheduledRentalEndTimeWheelContainer)
                // The override disables confirm and refreshes the price label after the wheel has
                // been filled.
                resetExtension()
            }
            is RentalExtensionViewModel.RentalExtensionState.ExtensionPricing -> {
                // The difference price is shown, the preset row comes back and the preset
                // selection is cleared, because the new date may have come from the wheel.
                liveRentalExtensionBinding.extensionCostAmount.text =
                    rentalExtensionState.pricingDetails.differencePrice.amountDisplay
                showPresetButtons()
                adapter.clearSelection()
                updateEndTimeUi(rentalExtensionState.newDate)
            }
            is RentalExtensionViewModel.RentalExtensionState.ChangePricing -> {
                // Unlike ExtensionPricing, this leaves the preset row and its selection as they
                // are.
                updateEndTimeUi(rentalExtensionState.newDate)
                liveRentalExtensionBinding.extensionCostAmount.text =
                    rentalExtensionState.pricingDetails.differencePrice.amountDisplay
            }
            is RentalExtensionViewModel.RentalExtensionState.ExtensionPriceError -> {
                // The dialog is shown only when the state carries an error. The price label is
                // then refreshed so that the cost area does not keep an old amount.
                adapter.clearSelection()
                showPresetButtons()
                updateEndTimeUi(rentalExtensionState.date)
                rentalExtensionState.error?.let {
                    showMaxExtensionErrorDialog(it)
                }
                updatePriceLabel()
            }
            is RentalExtensionViewModel.RentalExtensionState.RentalLoaded -> {
                (activity as? MainActivity)?.rentalExtended(rentalExtensionState.scheduledRental)
                (activity as? BaseActivity)?.setScheduledRental(rentalExtensionState.scheduledRental)
                hideLoadingIndicator()
                dismiss()
            }
            is RentalExtensionViewModel.RentalExtensionState.ErrorState -> {
                // The sheet is dismissed before the message is built. If context is null at that
                // point, no toast is shown.
                hideLoadingIndicator()
                dismiss()
                val errorMessage =
                    context?.let {
                        ErrorHandler.getErrorMessage(
                            it,
                            rentalExtensionState.error.throwable,
                            ErrorHandler.ErrorMessageIds()
                        )
                    }
                errorMessage?.let {
                    showToastMessage(it)
                }
            }
            is RentalExtensionViewModel.RentalExtensionState.ServiceLoaded -> {
                val loadedService = rentalExtensionState.service
                // Stored even when null, which replaces a service that loadService had already
                // set.
                service = loadedService
                loadedService?.let { service ->
                    val upcomingRental = getRental()
                    showEndTime(service, upcomingRental?.endsOnDate)
                }
            }
            is RentalExtensionViewModel.RentalExtensionState.CurrencyLoaded -> {
                // The values are stored only if at least one is non-empty. Storing two empty
                // values and calling updatePriceLabel would just request the currency again.
                if(!rentalExtensionState.currencyPrefix.isNullOrEmpty() || !rentalExtensionState.currencySuffix.isNullOrEmpty()) {
                    errorTitle = rentalExtensionState.currencyPrefix
                    errorDetail = rentalExtensionState.currencySuffix
                    updatePriceLabel()
                }
            }
        }
    }

    /**
     * Reopens the wheel and shows the spinner in place of the amount until a new price comes in.
     */
    private fun onEditClick(view: View) {
        TransitionHelper.beginDelayedTransition(liveRentalExtensionBinding.extensionCostContainier)
        liveRentalExtensionBinding.pricingProgressBar.visibility = View.VISIBLE
        liveRentalExtensionBinding.extensionCostAmount.visibility = View.GONE
        toggleWheel(showComponents = true)
    }

    /**
     * The loader is shown before the request, and the rental is extended to the current
     * endTimeStamp.
     */
    private fun onExtendClick(view: View) {
        showLoadingIndicator(R.string.upcoming_trips_extend_rental_loader_text)
        getRental()?.let { scheduledRental ->
            rentalExtensionViewModel.extendRental(scheduledRental, endTimeStamp)
        }
    }

    /**
     * With no currency cached, it asks the view model for the currency of the rental's service and
     * returns. The CurrencyLoaded state then calls back here with the values filled in.
     */
    private fun updatePriceLabel() {
        if(errorTitle.isNullOrEmpty() && errorDetail.isNullOrEmpty()) {
            rentalExtensionViewModel.loadCurrency(getRental()?.serviceId)
            return
        }

        TransitionHelper.beginDelayedTransition(liveRentalExtensionBinding.extensionCostContainier)
        if (!PriceFormatter.isPaymentsEnabled()) {
            liveRentalExtensionBinding.extensionCostLabel.visibility = View.GONE
            liveRentalExtensionBinding.extensionCostAmount.visibility = View.GONE
            liveRentalExtensionBinding.pricingProgressBar.visibility = View.GONE
        } else {
            liveRentalExtensionBinding.extensionCostLabel.visibility = View.VISIBLE
            liveRentalExtensionBinding.extensionCostAmount.visibility = View.VISIBLE
        }
        // Passes null as the amount, together with the default zero-price string and the cached
        // prefix and suffix. This happens whether or not payments are on.
        liveRentalExtensionBinding.extensionCostAmount.text =
            PriceFormatter.formatAmount(
                null,
                getString(R.string.price_display_format),
                getString(R.string.default_zero_price),
                errorTitle ?: "",
                errorDetail ?: ""
            )
    }

    /**
     * For each preset, it works out the rental's original end plus that preset's minutes and
     * compares the result with dateTime. For example, with an end of 14:00, presets of 30 and 60,
     * and a limit of 14:45, the 30 card is enabled and the 60 card is disabled.
     */
    private fun updatePresetButtons(dateTime: DateTime) {
        binding.presetTimeButtonsLayout.adapter?.let { adapter ->
            (1..adapter.itemCount).forEach { position ->
                getRental()?.let {
                    // Position runs from 1 to itemCount, hence the index position - 1 into the
                    // options list.
                    val timeOptionToApply =
                        DateTime(it.endsOnDate).plusMinutes(rentalExtensionTimeOptions[position - 1])
                    // findViewHolderForLayoutPosition returns null for cards that are not laid
                    // out, and those are skipped.
                    val view = binding.presetTimeButtonsLayout
                        .findViewHolderForLayoutPosition(position - 1)?.itemView as? CardView
                        ?: return@let
                    if (timeOptionToApply.isBefore(dateTime) || timeOptionToApply.isEqual(dateTime)) {
                        // The alpha is read as a float from a dimen resource through TypedValue.
                        val value = TypedValue()
                        resources.getValue(
                            R.dimen.enabled_button_alpha, value, true
                        )
                        view.isEnabled = true
                        view.alpha = value.float
                    } else {
                        val value = TypedValue()
                        resources.getValue(
                            R.dimen.disabled_view_alpha, value, true
                        )
                        view.isEnabled = false
                        view.alpha = value.float
                    }
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun showPresetButtons() {
        // The base behaviour runs first, then the preset row is made visible.
        super.showPresetButtons()
        binding.presetTimeButtonsLayout.visibility = View.VISIBLE
    }

    override fun resetExtension() {
        // The confirm button is disabled again because the end time is back to the original.
        super.resetExtension()
        liveRentalExtensionBinding.confirmButton.setEnabledWithAlpha(false)
        updatePriceLabel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base call creates binding. Both footer bindings are then bound to its root, so they
        // must not be used before this point.
        super.onCreateView(inflater, container, savedInstanceState)
        upcomingRentalExtensionBinding = UpcomingExtensionBinding.bind(binding.root)
        liveRentalExtensionBinding = LiveRentalExtensionFooterBinding.bind(binding.root)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // A preset selected before the pause is dropped, and the price label is refreshed or
        // reloaded.
        adapter.clearSelection()
        updatePriceLabel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model must exist before observeViewModel subscribes to it.
        initViewModel()
        observeViewModel()
        upcomingRentalExtensionBinding.upcomingRentalExtensionFooter.visibility = View.GONE
        liveRentalExtensionBinding.liveRentalExtensionFooter.visibility = View.VISIBLE
        liveRentalExtensionBinding.confirmButton.setEnabledWithAlpha(false)
        arguments?.let {
            // The key matches the one written by newInstance. The rental is restored before
            // footerPresent and loadService run.
            scheduledRental = it.getParcelable("SCHEDULED_RENTAL")
            footerPresent()
            loadService()
        }
        if (!PriceFormatter.isPaymentsEnabled()) {
            liveRentalExtensionBinding.extensionCostLabel.visibility = View.GONE
        } else {
            liveRentalExtensionBinding.extensionCostLabel.visibility = View.VISIBLE
        }
        binding.scheduledRentalEndTimeSet.setOnClickListener(setEndTimeButtonClickListener)
        dateTimePickerBinding.scheduledRentalEndTimeEdit.setOnClickListener {
            onEditClick(
                it
            )
        }
        binding.presetTimeButtonsLayout.addItemDecoration(
            PresetSpacingDecoration(
                resources
                    .getDimension(R.dimen.rental_extension_preset_time_card_margin_left_right)
                    .toInt()
            )
        )
        // A horizontal layout puts the preset cards in one row.
        binding.presetTimeButtonsLayout.layoutManager =
            LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        // The same list feeds the adapter and the index lookup in updatePresetButtons.
        rentalExtensionTimeOptions =
            resources.getIntArray(R.array.RentalExtensionPresetOptions).toList()
        adapter = ExtensionTimeAdapter(
            rentalExtensionTimeOptions,
            -1,
            onPresetSelected,
            onExtensionCleared
        )
        binding.presetTimeButtonsLayout.adapter = adapter
        liveRentalExtensionBinding.confirmButton.setOnClickListener { onExtendClick(it) }
    }

    companion object {
        /**
         * The rental is put in the fragment arguments under the key that onViewCreated reads, so
         * it is there again when the framework recreates the fragment.
         */
        fun newInstance(scheduledRental: ScheduledRental): RentalExtensionFragment {
            val fragment = RentalExtensionFragment()
            val bundle = Bundle()
            bundle.putParcelable("SCHEDULED_RENTAL", scheduledRental)
            fragment.arguments = bundle
            return fragment
        }
    }
}
