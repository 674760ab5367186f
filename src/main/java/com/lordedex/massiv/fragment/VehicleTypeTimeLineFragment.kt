/*
 * Shows a full-screen dialog for choosing a pickup time, a return time and a vehicle type at one
 * station. The user pages through vehicle types, and each time blocks are picked from a vertical
 * calendar. Arguments written by newInstance and show seed the station, the dates, the type list
 * and the block size. Selecting a page asks ScheduleViewModel for a date-time table, and the
 * observed schedule state then drives the calendar, the field enablement and the error colours.
 * onPickupSelected and onReturnSelected rewrite the isSelected and type flags on the shared
 * blockLists and push the range back to the view model. Next requests an estimate, and a Selected
 * state opens a rental-details bottom sheet.
 */
package com.lordedex.massiv.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.util.CalendarBlock
import com.gigcarshare.R
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.massiv.adapter.CalendarAdapter
import com.lordedex.massiv.adapter.VehicleTypeDetailAdapter
import com.lordedex.massiv.model.ItemPosition
import com.lordedex.massiv.model.Station
import com.lordedex.massiv.model.VehicleTypeDetail
import com.lordedex.massiv.util.DateFormatUtils.formatDate
import com.lordedex.massiv.util.DateFormatUtils.pickByTimeFormat
import com.lordedex.massiv.view.PageMarginDecoration
import app.ui.binding.FullScreenVehicleTypeTimelineBinding
import ui.resetBlockTypes
import ui.findBlockAt
import ui.indexOfDate
import ui.findNextBlock
import ui.flatten
import ui.subBlocks
import ui.toDateTime
import text.EditableUtils.toEditable
import ui.markBlockEdges
import app.viewmodel2.VehicleTypeTimeLineViewModelFactory
import app.util.VehicleRangeFormatter
import interfaces.OnCalendarBlockSelectedListener
import interfaces.OnCalendarViewScheduledListener
import org.joda.time.DateTime
import app.viewmodel.ScheduleViewModel
import app.viewmodel.ScheduleViewModel.ScheduleState as State
import app.viewmodel.ScheduleViewModel.ScheduleState.Available
import app.viewmodel.ScheduleViewModel.ScheduleState.EstimateFailure
import app.viewmodel.ScheduleViewModel.ScheduleState.Invalid
import app.viewmodel.ScheduleViewModel.ScheduleState.InvalidReason
import app.viewmodel.ScheduleViewModel.ScheduleState.LoadFailure
import app.viewmodel.ScheduleViewModel.ScheduleState.Loading
import app.viewmodel.ScheduleViewModel.ScheduleState.Selected
import app.viewmodel.ScheduleViewModel.ScheduleState.Valid
import java.util.ArrayList
import java.util.Date

class VehicleTypeTimeLineFragment : DialogFragment(),
    OnCalendarBlockSelectedListener,
    DateTimePickerFragment.DateTimePickerListener {
    /**
     * Table of calendar blocks shared with the calendar adapter and the date-time picker. Each
     * Available state replaces it. It starts as one empty inner list, so the outer list is not
     * empty even before a table loads.
     */
    private var blockLists: ArrayList<ArrayList<CalendarBlock>> = arrayListOf(ArrayList())
    /**
     * Read by the calendar's layout manager to allow or block vertical scrolling; it is set false
     * by LoadFailure and true by Available.
     */
    private var isSelectionValid = true
    private lateinit var availableVehicleTypeAdapter: VehicleTypeDetailAdapter
    private lateinit var binding: FullScreenVehicleTypeTimelineBinding
    /**
     * Block length taken from the arguments; the companion doc comment gives it in minutes. It
     * goes to both CalendarAdapter and loadDateTimeTable.
     */
    private var blockSize = 0
    private var addonsEnabled = true
    /**
     * Falls back to the current moment when the argument is absent.
     */
    private lateinit var earliestPossibleStartTime: Date
    private lateinit var onCalendarScheduledListener: OnCalendarViewScheduledListener
    private lateinit var vehicleCalendarAdapter: CalendarAdapter
    private lateinit var vehicleTypes: ArrayList<VehicleTypeDetail>
    /**
     * This block and selectedStartTimeBlock are first assigned in the Available branch. Reading
     * them earlier throws UninitializedPropertyAccessException, which is why the time and Next
     * listeners are attached only there.
     */
    private lateinit var selectedEndDateTimeBlock: CalendarBlock
    /**
     * Set only through bindStartTime. It holds the displayed start date, which is kept separately
     * from the selected block's date.
     */
    private lateinit var selectedStartDate: Date
    private lateinit var selectedStartTimeBlock: CalendarBlock
    private lateinit var selectedStation: Station
    /**
     * Set only through bindEndTime, mirroring selectedStartDate.
     */
    private lateinit var selectedEndDate: Date
    private lateinit var selectedVehicleTypeDetail: VehicleTypeDetail
    private lateinit var vehicleTypeTimeLineViewModel: ScheduleViewModel

    /**
     * These four listeners forward to companion functions with this fragment as an argument; each
     * is created once per fragment instance.
     */
    private val startTimeClickListener =
        View.OnClickListener { v ->
            onStartTimeClicked(this, v)
        }
    private val endTimeClickListener =
        View.OnClickListener { v ->
            onEndTimeClicked(this, v)
        }
    private val backClickListener =
        View.OnClickListener { v ->
            onBackClicked(this, v)
        }
    private val nextClickListener =
        View.OnClickListener { v ->
            onNextClicked(this, v)
        }

    /**
     * Resolves the host that receives the final schedule. The attaching context is checked first,
     * then the parent fragment, and anything else fails at attach time.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        onCalendarScheduledListener = when {
            context is OnCalendarViewScheduledListener -> {
                context
            }
            parentFragment is OnCalendarViewScheduledListener -> {
                parentFragment as OnCalendarViewScheduledListener
            }
            else -> {
                throw ClassCastException("Caller must implement CalendarRentalDetailsBottomSheetFragment.OnCalendarViewScheduledListener")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The dialog theme is chosen here, before the dialog itself is built.
        setStyle(STYLE_NORMAL, R.style.FullScreenVehicleTypeTimelineDialog)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false; the root is returned and the dialog hosts it.
        binding = FullScreenVehicleTypeTimelineBinding.inflate(inflater, container, false)
        super.onCreateView(inflater, container, savedInstanceState)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before observeViewModel, which reads the lateinit view model. If activity is
        // null the model is never assigned and observing throws.
        initViewModel()
        observeViewModel()
        // Reads the launch arguments. The pager, and so any table load, is set up only when the
        // station, start, end, vehicle type and the station UI model's serviceId are all present.
        arguments?.let {
            val vehicleTypeDetails = it.getParcelable<VehicleTypeDetail>("VEHICLE_TYPE_DETAIL")
            val startDate = it.getSerializable("SELECTED_START_TIME") as DateTime?
            val endDate = it.getSerializable("SELECTED_END_TIME") as DateTime?
            earliestPossibleStartTime = it.getSerializable("EARLIEST_POSSIBLE_START_TIME") as Date? ?: Date()
            // A missing list fails here, because null cannot be cast to the non-null ArrayList
            // type.
            vehicleTypes = it.getParcelableArrayList<VehicleTypeDetail>("VEHICLE_TYPES") as ArrayList<VehicleTypeDetail>
            blockSize = it.getInt("BLOCK_SIZE")
            // Defaults to true when the fragment was built by newInstance alone, which never
            // writes this key.
            addonsEnabled = it.getBoolean("ADDONS_ENABLED", true)
            // Built before setupVehicleTypePager, which attaches it to the pager.
            availableVehicleTypeAdapter = VehicleTypeDetailAdapter(vehicleTypes)
            val selectedStation = it.getParcelable<Station>("SELECTED_STATION")
            selectedStation?.let { station ->
                bindStation(station)
                if (startDate != null) {
                    // Start is bound before the end and before the pager, because the page
                    // callback passes selectedStartDate and selectedEndDate to loadDateTimeTable.
                    this.bindStartTime(startDate.toDate())
                    this.bindCalendarDate(startDate.toDate())
                    if (endDate != null) {
                        this.bindEndTime(endDate.toDate())
                        vehicleTypeDetails?.let { vehicleType ->
                            this.selectedVehicleTypeDetail = vehicleType
                            station.vehicleTypeDetailUIModel?.let { uiModel ->
                                if (uiModel.serviceId != null) {
                                    setupVehicleTypePager()
                                }
                            }
                        }
                    }
                }
            }
        }

        // Vertical scrolling follows isSelectionValid, so the calendar freezes after a load
        // failure.
        val linearlayoutManager =
            object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean {
                    return isSelectionValid
                }
            }
        binding.recyclerViewCalendar.layoutManager = linearlayoutManager
        // Gets the initial placeholder table; Available later hands over the real one through
        // updateTimeBlocks.
        vehicleCalendarAdapter =
            CalendarAdapter(blockLists, blockSize)
        binding.recyclerViewCalendar.adapter = vehicleCalendarAdapter
        // When the scroll state changes, the header date is updated to the first visible block.
        // The adapter position is used as an index into the flattened table.
        binding.recyclerViewCalendar.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                val layoutManager =
                    recyclerView.layoutManager as LinearLayoutManager
                if (!blockLists.flatten().isEmpty()) {
                    bindCalendarDate(
                        blockLists.flatten()[layoutManager.findFirstVisibleItemPosition()].date
                    )
                }
            }
        })
        // Only back works before data arrives; the start, end and Next listeners are attached on
        // the first Available state.
        binding.backButton.setOnClickListener(backClickListener)
    }

    /**
     * Closes the dialog first. A non-null type is then reported to the host with the bound start
     * and end dates; a null type only closes it.
     */
    override fun onVehicleTypeSelected(vehicleTypeDetail: VehicleTypeDetail?) {
        dismissAllowingStateLoss()
        if (vehicleTypeDetail != null) {
            onCalendarScheduledListener.onCalendarViewScheduled(
                selectedStation,
                selectedStartDate.toDateTime(),
                selectedEndDate.toDateTime(),
                vehicleTypeDetail
            )
        }
    }

    /**
     * Moves the pickup to startTimeBlock in one of three cases. At or after the current return,
     * the return moves to the block findNextBlock gives and the whole range is reselected. Later
     * than the old pickup, the blocks from the old pickup to the new one are cleared. Otherwise
     * the range from the new pickup to the return is selected. If findNextBlock gives null, the
     * flags stay as they were, but the pickup below still moves.
     */
    override fun onPickupSelected(startTimeBlock: CalendarBlock) {
        val iSfterendpickup =
            startTimeBlock.date.after(selectedEndDateTimeBlock.date)
        val isEqualToEndDate =
            startTimeBlock.date == selectedEndDateTimeBlock.date
        val clickedStartDatetimeBlock: CalendarBlock?
        if (iSfterendpickup || isEqualToEndDate) {
            clickedStartDatetimeBlock = blockLists.findNextBlock(startTimeBlock)
            if (clickedStartDatetimeBlock != null) {
                // The old range is cleared before the return moves, so no stale selection is left
                // outside the new range.
                updateBlockSelection(
                    selectedStartTimeBlock,
                    selectedEndDateTimeBlock,
                    false
                )
                selectedEndDateTimeBlock = clickedStartDatetimeBlock
                this.bindEndTime(selectedEndDateTimeBlock.date)
                updateBlockSelection(startTimeBlock, selectedEndDateTimeBlock, true)
            }
        } else if (startTimeBlock.date.after(
                selectedStartTimeBlock.date
            )
        ) {
            // Shrinks the range from the front. Because isSelected is false, updateBlockSelection
            // re-marks the edges of the blocks that remain selected.
            updateBlockSelection(selectedStartTimeBlock, startTimeBlock, false)
        } else {
            updateBlockSelection(startTimeBlock, selectedEndDateTimeBlock, true)
        }
        selectedStartTimeBlock = startTimeBlock
        // Set after updateBlockSelection so this block ends up typed FIRST whatever markBlockEdges
        // assigned to it.
        selectedStartTimeBlock.type = ItemPosition.FIRST
        this.bindStartTime(selectedStartTimeBlock.date)
        vehicleTypeTimeLineViewModel.updateSelection(
            selectedStartTimeBlock,
            selectedEndDateTimeBlock
        )
        // A full refresh is needed because flags can change on any number of blocks.
        vehicleCalendarAdapter.notifyDataSetChanged()
    }

    /**
     * Moves the return to endTimeBlock. If it is earlier than the current return, the blocks from
     * it to the old return are cleared. Otherwise the pickup-to-new-return range is selected. For
     * example, with a range ending 12:00, picking 11:00 clears 11:00 to 12:00, and picking 13:00
     * selects from the pickup to 13:00.
     */
    override fun onReturnSelected(endTimeBlock: CalendarBlock) {
        val isBeforeEndDate = endTimeBlock.date.before(selectedEndDateTimeBlock.date)

        if (isBeforeEndDate) {
            updateBlockSelection(endTimeBlock, selectedEndDateTimeBlock, false)
        } else {
            updateBlockSelection(selectedStartTimeBlock, endTimeBlock, true)
        }

        selectedEndDateTimeBlock = endTimeBlock
        // Applied after the marking pass so this block is typed LAST.
        endTimeBlock.type = ItemPosition.LAST
        this.bindEndTime(selectedEndDateTimeBlock.date)
        vehicleTypeTimeLineViewModel.updateSelection(
            selectedStartTimeBlock,
            selectedEndDateTimeBlock
        )
        vehicleCalendarAdapter.notifyDataSetChanged()
    }

    // region Inits
    private fun initViewModel() {
        // The factory supplies the application and the Carsharing instance; without an attached
        // activity nothing is assigned.
        activity?.let {
            val application = it.application
            val factory = VehicleTypeTimeLineViewModelFactory(
                application,
                Carsharing.getInstance()
            )
            vehicleTypeTimeLineViewModel = ViewModelProvider(
                this,
                factory
            )[ScheduleViewModel::class.java]
        }
    }

    private fun observeViewModel() {
        // Bound to the view lifecycle, so states stop arriving once the view is destroyed.
        vehicleTypeTimeLineViewModel.schedule.observe(viewLifecycleOwner) {
            handleScheduleState(it)
        }
    }
    // endregion
    // region UI

    private fun handleScheduleState(state: State) {
        // Maps each schedule state to the UI. Only Available changes the selection; only Selected
        // leaves this dialog for another one.
        when (state) {
            is Loading -> {
                binding.calendarSpinner.visibility = View.VISIBLE
                binding.errorView.visibility = View.GONE
            }
            is Available -> {
                // Re-enables scrolling and the time fields that an earlier LoadFailure may have
                // disabled.
                isSelectionValid = true
                binding.startTime.isEnabled = true
                binding.endTime.isEnabled = true
                binding.calendarSpinner.visibility = View.GONE
                binding.recyclerViewCalendar.visibility = View.VISIBLE
                // The table is replaced before the start and end blocks are looked up by the
                // state's dates, so the blocks are the new table's objects.
                blockLists = state.dateTimeTable
                selectedStartTimeBlock = blockLists.findBlockAt(state.startDate)
                selectedEndDateTimeBlock = blockLists.findBlockAt(state.endDate)
                // Attached on each Available state; setting the same listeners again only replaces
                // them.
                binding.startTime.setOnClickListener(startTimeClickListener)
                binding.endTime.setOnClickListener(endTimeClickListener)
                binding.buttonNext.setOnClickListener(nextClickListener)
                // Selection flags are applied before the adapter gets the table, so the first draw
                // already shows the range.
                updateBlockSelection(
                    selectedStartTimeBlock,
                    selectedEndDateTimeBlock,
                    true
                )
                vehicleTypeTimeLineViewModel.updateSelection(
                    selectedStartTimeBlock,
                    selectedEndDateTimeBlock
                )
                vehicleCalendarAdapter.updateTimeBlocks(blockLists)
                // Scrolls so the chosen start date is at hand.
                val scrollPosition = blockLists.indexOfDate(state.startDate)
                binding.recyclerViewCalendar.scrollToPosition(scrollPosition)
            }
            is LoadFailure -> {
                // Calendar becomes INVISIBLE, not GONE, so it keeps its space while the error view
                // shows.
                isSelectionValid = false
                binding.startTime.isEnabled = false
                binding.endTime.isEnabled = false
                binding.calendarSpinner.visibility = View.GONE
                binding.errorView.visibility = View.VISIBLE
                binding.recyclerViewCalendar.visibility = View.INVISIBLE
            }
            is Selected -> {
                // Copies the estimate into selectedStation, the same object passed to the bottom
                // sheet below. Add-ons count as available only if both the market flag and the
                // price allow them.
                state.vehicleTypeDetail.price?.let {
                    selectedStation.estimateDisplay = it.amountDisplay
                    selectedStation.estimateType = it.type
                    selectedStation.isAddonAvailable = addonsEnabled && it.isAddOnsAvailable
                }

                // Shown on childFragmentManager with the bound dates, the station and the state's
                // vehicle type.
                val calendarBottomSheetFragment =
                    CalendarRentalDetailsBottomSheetFragment.newInstance(
                        selectedStartDate, selectedEndDate,
                        selectedStation, state.vehicleTypeDetail
                    )

                calendarBottomSheetFragment.show(
                    childFragmentManager,
                    "CalendarRentalDetailsTag"
                )
            }
            is EstimateFailure -> {
                // No UI change for a failed estimate
            }
            is Valid -> {
                // Both validity branches need a context for colours and are skipped without one.
                context?.run {
                    showInvalidState(this, false)
                }
            }
            is Invalid -> {
                context?.let {
                    showInvalidState(it, true, state.invalidReason)
                }
            }
        }
    }

    /**
     * Stores the station and fills the title and address. A null or empty distance shows as 0.0. A
     * string like "2.5" becomes 2.5 before formatting, and a non-numeric one throws
     * NumberFormatException. The title is null if there is no context.
     */
    private fun bindStation(station: Station) {
        selectedStation = station
        val distance =
            if (selectedStation.distance.isNullOrEmpty()) {
                0.0
            } else {
                selectedStation.distance!!.toDouble()
            }
        binding.stationTitle.text = context?.let {
            String.format(
                it.getString(R.string.station_distance_name_title),
                VehicleRangeFormatter.formatDistance(it, distance),
                selectedStation.name
            )
        }
        binding.stationAddress.text =
            station.location.displayName
    }

    /**
     * Sets the calendar header; it is called on setup and on each scroll state change.
     */
    private fun bindCalendarDate(date: Date?) {
        binding.calDate.text =
            formatDate(getString(R.string.calendar_title_date_format), date)
    }

    /**
     * Records the start date and shows it with the 24-hour or the other pattern, as
     * pickByTimeFormat chooses for the context.
     */
    private fun bindStartTime(startDate: Date) {
        selectedStartDate = startDate
        binding.startTime.text = toEditable(
            formatDate(
                pickByTimeFormat(
                    requireContext(),
                    getString(R.string.day_medium_date_short_24_hr_time_format),
                    getString(R.string.day_medium_date_short_time_format)
                ),
                selectedStartDate
            )
        )
    }

    /**
     * Same as bindStartTime, for the return date.
     */
    private fun bindEndTime(endDate: Date) {
        selectedEndDate = endDate
        binding.endTime.text = toEditable(
            formatDate(
                pickByTimeFormat(
                    requireContext(),
                    getString(R.string.day_medium_date_short_24_hr_time_format),
                    getString(R.string.day_medium_date_short_time_format)
                ),
                selectedEndDate
            )
        )
    }

    /**
     * Wires the vehicle-type pager. Each selected page records the type and, if the station has a
     * serviceId, asks the view model to load its date-time table. Those are the only
     * loadDateTimeTable calls in this fragment.
     */
    private fun setupVehicleTypePager() {
        setupPageTransformer()
        binding.viewPager.adapter = availableVehicleTypeAdapter
        binding.viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                availableVehicleTypeAdapter.setSelectedPosition(position)
                // The modulo keeps the index inside the list; for example, position 5 with 3 types
                // gives index 2.
                selectedVehicleTypeDetail = vehicleTypes[position % vehicleTypes.size]

                if (selectedStation.vehicleTypeDetailUIModel != null &&
                    selectedStation.vehicleTypeDetailUIModel?.serviceId != null
                ) {
                    vehicleTypeTimeLineViewModel.loadDateTimeTable(
                        selectedStation.id, selectedStartDate, selectedEndDate,
                        selectedVehicleTypeDetail.vehicleTypeId,
                        selectedStation.vehicleTypeDetailUIModel?.serviceId!!, true,
                        earliestPossibleStartTime, blockSize
                    )
                }
            }
        })
        // Finds the page whose vehicleTypeId matches the preselected type. It stays -1 if no type
        // matches.
        var selectedIndex: Int = -1
        for ((index, detail) in vehicleTypes.withIndex()) {
            if (detail.vehicleTypeId == selectedVehicleTypeDetail.vehicleTypeId) {
                selectedIndex = index
                break
            }
        }
        // Runs after the callback is registered, so this jump is reported to it.
        binding.viewPager.setCurrentItem(selectedIndex)
    }

    private fun setupPageTransformer() {
        // Keeps one neighbour on each side laid out, so the next card can show at the edge.
        binding.viewPager.offscreenPageLimit = 1
        // The visible slice of the next card plus the item margin; every page is shifted by this
        // width per unit of position.
        val nextItemVisibleWidth = ((resources.getDimension(R.dimen.vehicle_type_next_item_visible)
                + resources.getDimension(
            R.dimen.vehicle_type_item_margin
        )))

        binding.viewPager.setPageTransformer { page: View, position: Float ->
            applyPageTransform(
                nextItemVisibleWidth,
                page,
                position
            )
        }

        context?.let {
            val pageMargin = PageMarginDecoration(it)
            binding.viewPager.addItemDecoration(pageMargin)
        }
    }

    /**
     * Opens the picker on parentFragmentManager with this fragment as its listener. The isNotEmpty
     * check looks only at the outer list, which the initial placeholder already satisfies.
     */
    private fun showDateTimePicker(isPickup: Boolean, startDate: Date, endDate: Date) {
        if (blockLists.isNotEmpty()) {
            val dateTimePickerFragment = DateTimePickerFragment.newInstance(
                blockLists,
                startDate,
                endDate,
                isPickup
            )
            dateTimePickerFragment.dateTimePickerListener = this
            dateTimePickerFragment.show(
                parentFragmentManager,
                DateTimePickerFragment::class.java.simpleName
            )
        }
    }

    /**
     * Rebuilds the block types and flags for one range. First every block's type is reset. Then
     * the blocks from the start block to the end block get edge types and take isSelected. When
     * clearing, the edges of whatever is still selected are marked again, so a shrunk range keeps
     * proper first and last markers.
     */
    private fun updateBlockSelection(
        clickedStartDatetimeBlock: CalendarBlock,
        clickedEndDateTimeBlock: CalendarBlock,
        isSelected: Boolean
    ) {
        blockLists.resetBlockTypes()
        val blocksBetweenPickupAndReturn =
            blockLists.subBlocks(
                clickedStartDatetimeBlock,
                clickedEndDateTimeBlock
            )
        blockLists.markBlockEdges(
            blocksBetweenPickupAndReturn,
            clickedStartDatetimeBlock.date
        )
        for (block in blocksBetweenPickupAndReturn) {
            block.isSelected = isSelected
        }
        if (!isSelected) {
            // Re-mark the positions of the blocks that are still selected
            val selectedBlocks =
                blockLists.flatten()
                    .filter { it.isSelected }
                    .toCollection(ArrayList())
            blockLists.markBlockEdges(
                selectedBlocks,
                clickedStartDatetimeBlock.date
            )
        }
    }

    /**
     * Colours the time fields by reason and swaps Next for the bottom text. Any other reason
     * leaves the colours unchanged but still hides Next. A valid selection restores the normal
     * colour and shows Next.
     */
    private fun showInvalidState(
        context: Context,
        isSelectionInvalid: Boolean,
        invalidReason: InvalidReason = InvalidReason.BOTH_INVALID
    ) {
        if (isSelectionInvalid) {
            when (invalidReason) {
                InvalidReason.PICKUP_INVALID -> {
                    binding.startTime.setTextColor(context.getColor(R.color.error_negative_color))
                    binding.endTime.setTextColor(context.getColor(R.color.black))
                }
                InvalidReason.RETURN_INVALID -> {
                    binding.startTime.setTextColor(context.getColor(R.color.black))
                    binding.endTime.setTextColor(context.getColor(R.color.error_negative_color))
                }
                InvalidReason.BOTH_INVALID -> {
                    binding.startTime.setTextColor(context.getColor(R.color.error_negative_color))
                    binding.endTime.setTextColor(context.getColor(R.color.error_negative_color))
                }
                else -> {}
            }
            binding.bottomText.visibility = View.VISIBLE
            binding.buttonNext.visibility = View.GONE
        } else {
            binding.startTime.setTextColor(context.getColor(R.color.calendar_view_field_text_color))
            binding.endTime.setTextColor(context.getColor(R.color.calendar_view_field_text_color))
            binding.bottomText.visibility = View.GONE
            binding.buttonNext.visibility = View.VISIBLE
        }
    }
    // endregion
    // region Companion
    companion object {
        /**
         * Builds the dialog and, when a fragment manager is given, shows it. show only commits a
         * transaction that runs later, so the arguments set below are in place when the fragment
         * is created. With a null manager the fragment is just returned.
         */
        fun newInstance(
            fragmentManager: FragmentManager?, vehicleTypeDetail: VehicleTypeDetail,
            vehicleTypes: ArrayList<VehicleTypeDetail>, station: Station,
            startDate: DateTime?, endDate: DateTime?
            , earliestPossibleBookingTime: Date?, blockSize: Int
        ): DialogFragment {
            val fragment = VehicleTypeTimeLineFragment()
            fragmentManager?.let {
                fragment.show(
                    fragmentManager,
                    "VEHICLE_TYPE_TIMELINE"
                )
            }
            val bundle = Bundle()
            bundle.putParcelable("VEHICLE_TYPE_DETAIL", vehicleTypeDetail)
            bundle.putParcelableArrayList("VEHICLE_TYPES", vehicleTypes)
            bundle.putParcelable("SELECTED_STATION", station)
            bundle.putSerializable("SELECTED_START_TIME", startDate)
            bundle.putSerializable("SELECTED_END_TIME", endDate)
            bundle.putSerializable(
                "EARLIEST_POSSIBLE_START_TIME",
                earliestPossibleBookingTime
            )
            bundle.putInt("BLOCK_SIZE", blockSize)

            fragment.arguments = bundle
            return fragment
        }

        /** Shows the timeline in [blockSize]-minute blocks; [addonsEnabled] tells whether the market offers add-ons. */
        fun show(
            fragmentManager: FragmentManager?, vehicleTypeDetail: VehicleTypeDetail,
            vehicleTypes: ArrayList<VehicleTypeDetail>, station: Station,
            startDate: DateTime?, endDate: DateTime?, earliestPossibleBookingTime: Date?, addonsEnabled: Boolean,
            blockSize: Int = DEFAULT_BLOCK_SIZE_MINUTES
        ): DialogFragment = newInstance(
            fragmentManager, vehicleTypeDetail, vehicleTypes, station, startDate, endDate,
            earliestPossibleBookingTime, blockSize
        ).apply { arguments?.putBoolean("ADDONS_ENABLED", addonsEnabled) }

        /**
         * Used by show when no block size is given.
         */
        private const val DEFAULT_BLOCK_SIZE_MINUTES = 15

        /**
         * Shifts each page left by the visible width times its position. With a 40 px width, a
         * page at position 1 moves by -40 px, toward the centre, while the current page at 0 stays
         * put.
         */
        private fun applyPageTransform(
            nextItemVisibleWidth: Float,
            page: View,
            position: Float
        ) {
            val offset: Float = -nextItemVisibleWidth * position
            page.translationX = offset
        }

        // region Listeners
        private fun onStartTimeClicked(
            fragment: VehicleTypeTimeLineFragment,
            view: View
        ) {
            fragment.showDateTimePicker(
                true,
                fragment.selectedStartTimeBlock.date,
                fragment.selectedEndDateTimeBlock.date
            )
        }

        /**
         * Same as onStartTimeClicked, in return mode.
         */
        private fun onEndTimeClicked(
            fragment: VehicleTypeTimeLineFragment,
            view: View
        ) {
            fragment.showDateTimePicker(
                false,
                fragment.selectedStartTimeBlock.date,
                fragment.selectedEndDateTimeBlock.date
            )
        }

        private fun onBackClicked(
            fragment: VehicleTypeTimeLineFragment,
            view: View
        ) {
            fragment.dismiss()
        }

        /**
         * Asks the view model for an estimate using the bound dates, the station and the type
         * chosen in the pager; the answer comes back as a schedule state through
         * handleScheduleState.
         */
        private fun onNextClicked(
            fragment: VehicleTypeTimeLineFragment,
            view: View
        ) {
            fragment.vehicleTypeTimeLineViewModel.loadRentalEstimate(
                fragment.selectedStartDate.toDateTime(),
                fragment.selectedEndDate.toDateTime(),
                fragment.selectedStation,
                fragment.selectedVehicleTypeDetail
            )
        }
        // endregion
    }
    // endregion
}
