package com.lordedex.massiv.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.gigcarshare.R
import com.lordedex.api.impl.responses.TripActivity
import com.lordedex.massiv.adapter.TripActionListener
import com.lordedex.massiv.adapter.TripsAdapter
import app.ui.binding.BaseTripsBinding
import app.viewmodel2.TripActivityViewModelFactory
import com.lordedex.massiv.fragment.TripActivityUtils.addTripActivities
import com.malinskiy.superrecyclerview.OnMoreListener
import app.viewmodel.TripActivityViewModel

abstract class BaseTripsFragment : BaseFragment2(), OnMoreListener, SwipeRefreshLayout.OnRefreshListener,
	TripActionListener {

	private lateinit var binding: BaseTripsBinding
	private var tripsAdapter: TripsAdapter? = null
	protected lateinit var sharedTripsViewModel: TripActivityViewModel

	private val trips: MutableList<TripActivity> = ArrayList()

	private val touchListener: RecyclerView.OnItemTouchListener = PassThroughTouchListener()

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		binding = BaseTripsBinding.inflate(inflater, container, false)
		return binding.root
	}

	override fun onResume() {
		super.onResume()
		tripsAdapter?.let {
			binding.recyclerTrips.adapter = it
		}
		onRefresh()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		setActionBarTitleResource(R.string.trips_header)
		binding.recyclerTrips.apply {
			hideProgress()
			setLayoutManager(LinearLayoutManager(context))
			setRefreshListener(this@BaseTripsFragment)
			setupMoreListener(this@BaseTripsFragment, 1)
		}

		sharedTripsViewModel = ViewModelProvider(
			this,
			TripActivityViewModelFactory(application = requireActivity().application)
		)[TripActivityViewModel::class.java]

		observeSharedViewModel()
	}

	override fun onMoreAsked(itemCount: Int, itemsBeforeMore: Int, lastVisiblePosition: Int) {
		sharedTripsViewModel.loadNextPage(currentSize = trips.size, pageSize = 25)
	}

	@SuppressLint("ClickableViewAccessibility")
	override fun onRefresh() {
		binding.recyclerTrips.apply {
			addOnItemTouchListener(touchListener)
			setOnTouchListener { v, event -> consumeTouch(v, event) }
		}
		binding.layoutEmptyTrips.visibility = View.GONE

		trips.clear()
		fetchTrips { newTripActivities ->
			if (isResumed2()) {
				newTripActivities?.let { addTripActivities(trips, it) }
				showTrips(trips)
				dismissLoading()
				binding.recyclerTrips.removeOnItemTouchListener(touchListener)
			}
		}
	}

	/**
	 * Invoked from showTrips to create the adapter the first time a non-empty set of trips is shown.
	 *
	 * @param list The trips to display in this Fragment.
	 * @return An instance of TripsAdapter, with loaded trips.
	 */
	protected abstract fun createAdapter(list: List<TripActivity>): TripsAdapter

	/**
	 * This function is invoked in showTrips to display a contextual message when the current set of trips is empty.
	 *
	 * @return A string to display to the user, explaining that no trips are currently available.
	 */
	protected abstract fun getEmptyMessage(): String

	/**
	 * This function is invoked in onRefresh to fetch the set of available trips by executing a passed callback.
	 *
	 * @param resultHandler A callback which receives a set of loaded trips, or null when no trips should be displayed.
	 */
	protected abstract fun fetchTrips(resultHandler: (List<TripActivity>?) -> Unit)

	@SuppressLint("ClickableViewAccessibility")
	private fun showTrips(trips: List<TripActivity>) {
		val tripsEmpty = trips.isEmpty()

		if (tripsEmpty) {
			binding.recyclerTrips.visibility = View.GONE
			binding.layoutEmptyTrips.visibility = View.VISIBLE
			binding.emptyTripsText.text = getEmptyMessage()
		} else {
			binding.recyclerTrips.visibility = View.VISIBLE
			binding.layoutEmptyTrips.visibility = View.GONE

			val currentAdapter = tripsAdapter
			if (currentAdapter == null) {
				tripsAdapter = createAdapter(trips)
				binding.recyclerTrips.adapter = tripsAdapter
			} else {
				currentAdapter.replaceTrips(trips)
			}
		}

		binding.recyclerTrips.post {
			installTouchFilter()
		}
	}

	private fun installTouchFilter() {
		binding.recyclerTrips.setOnTouchListener { v, event -> ignoreTouch(v, event) }
	}

	private fun observeSharedViewModel() {
		sharedTripsViewModel.getState().observe(viewLifecycleOwner) { state ->
			onLoadState(state)
		}
	}

	private fun onLoadState(state: TripActivityViewModel.TripViewState) {
		when (state) {
			is TripActivityViewModel.TripViewState.Idle -> {
				binding.recyclerTrips.setLoadingMore(true)
				binding.recyclerTrips.hideMoreProgress()
			}

			is TripActivityViewModel.TripViewState.Error -> {
				errorSnackbarHandler
			}
		}
	}

	private class PassThroughTouchListener : RecyclerView.OnItemTouchListener {
		override fun onTouchEvent(
			rv: RecyclerView,
			e: MotionEvent
		) { /* no-op */
		}

		override fun onInterceptTouchEvent(
			rv: RecyclerView,
			e: MotionEvent
		): Boolean = true

		override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) { /* no-op */
		}
	}

	private fun ignoreTouch(
		v: View,
		event: MotionEvent
	): Boolean = false

	private fun consumeTouch(
		v: View,
		event: MotionEvent
	): Boolean = true

	companion object {
		private val TAG = BaseTripsFragment::class.java.simpleName
	}
}
