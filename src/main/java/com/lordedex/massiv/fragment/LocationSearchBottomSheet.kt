/*
 * Lets the user search for a place in a bottom sheet and hands the chosen place back to the host
 * activity or parent fragment. Text typed into the search field is debounced and sent to the view
 * model's Google Places search, and the predictions it returns fill a list. Tapping a prediction
 * asks the view model for place details; that result arrives later through the observed state,
 * goes to the listener, and closes the sheet. Loading dialogs are forwarded to the host
 * BaseActivity. The search coroutine is cancelled in onPause and restarted in onResume.
 */
package com.lordedex.massiv.fragment

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppLogger
import app.util.KeyboardUtils
import app.util.PermissionHelper
import app.util.ToastUtils
import app.util.ToggleListener
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.gigcarshare.R
import com.lordedex.massiv.activity.BaseActivity
import com.lordedex.massiv.activity.LoadingCapableActivity
import com.lordedex.massiv.adapter.LocationAdapter
import ui.textChanges
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import app.util.LocationItem
import app.viewmodel.LocationSearchViewModel
import app.viewmodel2.PlacesViewModelFactory
import com.gigcarshare.R.id as ViewIds

/**
 * Loading calls from LoadingCapableActivity are forwarded to the host activity, and ToggleListener
 * receives keyboard visibility changes through onChanged.
 */
class LocationSearchBottomSheet : BottomSheetDialogFragment(), LoadingCapableActivity, ToggleListener {

    interface OnPlaceSelectedListener {
        fun onPlaceSelected(location: LocationItem)
    }

    /**
     * Created on the first showPredictions call and reused after that through setPredictions.
     */
    private var adapter: LocationAdapter? = null
    /**
     * Set in onAttach, which throws ClassCastException when neither the host context nor the
     * parent fragment implements the interface.
     */
    private lateinit var onPlaceSelectedListener: OnPlaceSelectedListener
    /**
     * Assigned in initViewModel from onViewCreated, so every use of it needs the view to have been
     * created first.
     */
    private lateinit var locationSearchViewModel: LocationSearchViewModel

    /**
     * A click does not return a result directly; the place details come back as a
     * PlaceDetailsResult state handled in handleSearchState.
     */
    private val onPredictionClick: (AutocompletePrediction) -> Unit = { prediction: AutocompletePrediction ->
        locationSearchViewModel.getPlaceDetails(prediction)
    }
    /**
     * onResume starts a new collector only when this job is missing or no longer active.
     */
    private var searchJob: Job? = null

    /**
     * Places is initialized only if it is not already. The provider is scoped to this fragment,
     * and the factory supplies the application and a Places client.
     */
    private fun initViewModel() {
        val context = activity ?: return
        if (!Places.isInitialized()) {
            Places.initialize(context.applicationContext, getString(R.string.google_api_key))
        }
        locationSearchViewModel = ViewModelProvider(
            this,
            PlacesViewModelFactory(
                context.application,
                Places.createClient(context)
            )
        )[LocationSearchViewModel::class.java]
    }

    private fun observeViewModel() {
        // Observing with viewLifecycleOwner removes the observer when the fragment's view is
        // destroyed.
        locationSearchViewModel.getState().observe(viewLifecycleOwner, Observer { state ->
            handleSearchState(state)
        })
    }

    /**
     * Handles the LiveData states only; prediction lists come from the text flow in
     * setUpSearchStateFlow. All other states fall into the empty else branch.
     */
    private fun handleSearchState(state: LocationSearchViewModel.SearchState) {
        when (state) {
            is LocationSearchViewModel.SearchState.PlaceDetailsResult -> {
                // The listener is called before dismiss, so the host gets the place while the
                // sheet is still attached.
                onPlaceSelectedListener.onPlaceSelected(state.placeDetail)
                dismiss()
            }

            is LocationSearchViewModel.SearchState.Error -> {
                ToastUtils.show(requireContext(), R.string.something_went_wrong)
            }

            is LocationSearchViewModel.SearchState.Idle -> {
                // Idle hides the dialog opened by a LoadingMessage state.
                dismissLoading()
            }

            is LocationSearchViewModel.SearchState.LoadingMessage -> {
                showLoadingDialog(state.messageId)
            }

            else -> {}
        }
    }

    /**
     * isFromClearTap tells a cleared field apart from a search with no matches. For example, an
     * empty list after the field is cleared hides the no-results text, while an empty list from a
     * search shows it. In both cases the list itself is hidden.
     */
    private fun showPredictions(
        predictions: List<AutocompletePrediction>,
        isFromClearTap: Boolean
    ) {
        if (adapter == null) {
            adapter = LocationAdapter(predictions, onPredictionClick)
            requireView().findViewById<RecyclerView>(ViewIds.rv_predictions).adapter = adapter
        } else {
            adapter?.setPredictions(predictions)
        }

        if (predictions.isEmpty()) {
            requireView().findViewById<RecyclerView>(ViewIds.rv_predictions).visibility = View.GONE
            requireView().findViewById<TextView>(ViewIds.tv_no_results).visibility =
                if (isFromClearTap) View.GONE else View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(ViewIds.rv_predictions).visibility = View.VISIBLE
        }
    }

    /**
     * Flow order: text changes, a 300 ms debounce, dropping empty queries, dropping consecutive
     * equal queries, then flatMapLatest. flatMapLatest cancels the previous search as soon as a
     * newer query gets through.
     */
    private fun setUpSearchStateFlow() {
        searchJob = viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            requireView().findViewById<TextInputEditText>(ViewIds.et_location)
                .textChanges
                .debounce(300L)
                // An empty query clears the list instead of starting a search
                .filter { query ->
                    if (query.isEmpty()) {
                        // This side effect runs for each debounced empty value. Returning false
                        // keeps the empty query from reaching the view model.
                        showPredictions(emptyList(), true)
                        false
                    } else true
                }
                .distinctUntilChanged()
                .flatMapLatest { query ->
                    locationSearchViewModel.getGooglePlacesSearchData(query, this)
                }
                .collect { state ->
                    when (state) {
                        is LocationSearchViewModel.SearchState.Predictions -> {
                            AppLogger.logTagged(
                                "LocationSearchBottomSheet",
                                "${state.predicationList.size}"
                            )
                            showPredictions(state.predicationList, false)
                        }

                        is LocationSearchViewModel.SearchState.Error -> {
                            AppLogger.logTagged(
                                "LocationSearchBottomSheet",
                                "${state.exception.message}"
                            )
                            // A failed search is shown as an empty result, so the no-results text
                            // becomes visible.
                            showPredictions(emptyList(), false)
                        }

                        else -> {}
                    }
                }
        }
    }

    private fun setUpScrollListener() {
        // Dividers are set from the current scroll position before the listener is attached, so
        // they are right before any scrolling happens.
        updateScrollDividers(requireView().findViewById<NestedScrollView>(ViewIds.scroll_view).scrollY)
        requireView().findViewById<NestedScrollView>(ViewIds.scroll_view)
            .setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                updateScrollDividers(scrollY)
            })
    }

    private fun updateScrollDividers(scrollY: Int) {
        // At scrollY 0 only the top divider shows. Any other offset swaps it for the scrolled
        // divider.
        if (scrollY == 0) {
            requireView().findViewById<View>(ViewIds.scrolled_divider).visibility = View.GONE
            requireView().findViewById<View>(ViewIds.top_divider).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(ViewIds.scrolled_divider).visibility = View.VISIBLE
            requireView().findViewById<View>(ViewIds.top_divider).visibility = View.GONE
        }
    }

    override fun isResumed2(): Boolean = isResumed

    /**
     * Without a BaseActivity host this returns false, and the two loading methods below do
     * nothing.
     */
    override fun isLoading(): Boolean = (activity as? BaseActivity)?.isLoading ?: false

    override fun dismissLoading() {
        val activity = activity
        if (activity is BaseActivity) {
            activity.dismissLoading()
        }
    }

    override fun showLoadingDialog(loadingString: Int) {
        val activity = activity
        if (activity is BaseActivity) {
            activity.showCancelableLoadingDialog(loadingString, false)
        }
    }

    /**
     * Closes the sheet when the keyboard is hidden while the prediction list is hidden, but only
     * while the fragment is resumed.
     */
    override fun onChanged(keyboardVisible: Boolean) {
        if (!keyboardVisible && requireView().findViewById<RecyclerView>(ViewIds.rv_predictions).visibility == View.GONE && this.isResumed2()) {
            dismiss()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The context is checked first, so if both the activity and the parent fragment implement
        // the listener, the activity gets the result.
        onPlaceSelectedListener = when {
            context is OnPlaceSelectedListener -> context
            parentFragment is OnPlaceSelectedListener -> parentFragment as OnPlaceSelectedListener
            else -> throw ClassCastException("Caller must implement LocationSearchBottomSheet.OnPlaceSelectedListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DamageBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.location_search_bottom_sheet, container, false)
        return view
    }

    /**
     * The view may already be gone here, so the field lookup is null-safe.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        KeyboardUtils.hideKeyboardForViews(
            activity,
            view?.findViewById<TextInputEditText>(ViewIds.et_location)
        )
    }

    override fun onPause() {
        super.onPause()
        // Stops collecting text changes while paused, so no searches run or update the views.
        searchJob?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // On the first resume, the job started in onViewCreated is still active, so no second
        // collector is created. After a pause, the cancelled job is replaced.
        if (searchJob?.isActive != true) {
            setUpSearchStateFlow()
        }
        KeyboardUtils.showKeyboard(
            requireContext(),
            requireView().findViewById<TextInputEditText>(ViewIds.et_location)
        )
        // With location permission, the current-location row is shown with its label and icon.
        // Without it, the whole row is hidden.
        if (PermissionHelper.hasLocationPermissions(context)) {
            requireView().findViewById<View>(ViewIds.current_location_row).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(ViewIds.tv_location_off_title).visibility = View.GONE
            requireView().findViewById<TextView>(ViewIds.tv_location_off_subtitle).visibility = View.GONE
            requireView().findViewById<TextView>(ViewIds.tv_current_location).visibility =
                View.VISIBLE
            requireView().findViewById<ImageView>(ViewIds.iv_current_location)
                .setImageResource(R.drawable.ico_current_location_small)
        } else {
            requireView().findViewById<View>(ViewIds.current_location_row).visibility =
                View.GONE
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(ViewIds.rv_predictions).layoutManager =
            LinearLayoutManager(requireContext())

        view.findViewById<LinearLayout>(ViewIds.ll_close).setOnClickListener {
            dismiss()
        }
        view.findViewById<View>(ViewIds.current_location_row).setOnClickListener {
            // Builds the result from the view model's currentLatLng and a fixed label instead of
            // going through a place details request.
            onPlaceSelectedListener.onPlaceSelected(
                LocationItem(
                    locationSearchViewModel.currentLatLng,
                    getString(R.string.sr_current_location)
                )
            )
            dismiss()
        }
        // The view model must exist before the observer, the search flow and any click use it, so
        // this call comes first.
        initViewModel()
        observeViewModel()
        setUpSearchStateFlow()
        setUpScrollListener()
        // Registers this fragment to receive keyboard visibility changes in onChanged.
        KeyboardUtils.observeKeyboardVisibility(view, this)
    }

    companion object {
        fun createInstance(): LocationSearchBottomSheet = LocationSearchBottomSheet()
    }
}
