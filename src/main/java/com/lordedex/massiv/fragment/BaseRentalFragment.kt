package com.lordedex.massiv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.LiveRentalBinding
import butterknife.Unbinder
import com.lordedex.api.impl.responses.ScheduledRental
import org.joda.time.DateTime
import org.joda.time.Period

/**
 * Base of the live-rental sheets shown in [CarsharingFragment]'s bottom sheet (tag [TAG]): holds the sheet's
 * listener and live-rental binding and passes the countdown, the scheduled rental and the online state on.
 */
abstract class BaseRentalFragment : BaseFragment3(), CarsharingFragment.RentalCountdownSheet {
    protected lateinit var binding: LiveRentalBinding
    private var listener: RatingListener? = null
    private var accessApiRequired = false
    private var scheduledRental: ScheduledRental? = null
    @JvmField
    protected var unbinder: Unbinder? = null

    fun setListener(listener: RatingListener?) {
        this.listener = listener
    }

    protected fun ratingListener(): RatingListener? = listener

    protected fun viewBinding(): LiveRentalBinding = binding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LiveRentalBinding.inflate(inflater, container, false)
        return binding.root
    }

    fun accessApiRequiredSwitch(accessApiRequired: Boolean) {
        this.accessApiRequired = accessApiRequired
    }

    /** Shows the return of [rental]; false when the sheet did not handle it. */
    open fun handleReturn(rental: ScheduledRental): Boolean = false

    open fun onCounterUpdate(counterDescription: String, counterTimerPeriod: Period, startDateTime: DateTime) {}

    open fun startCounter(counterDescription: String, counterTimer: Period, startDateTime: DateTime) =
        onCounterUpdate(counterDescription, counterTimer, startDateTime)

    open fun clearViews() {}

    override fun onDestroyView() {
        super.onDestroyView()
        unbinder?.unbind()
        unbinder = null
    }

    protected fun resetState() {
        scheduledRental = null
    }

    fun updateScheduledRental(rental: ScheduledRental) {
        scheduledRental = rental
        if (isAdded) handleReturn(rental)
    }

    /** The scheduled rental has started: show its return again now that it runs. */
    fun onRentalInProgress() {
        scheduledRental?.let { if (isAdded) handleReturn(it) }
    }

    override fun showCountdown(timeDisplay: String, elapsedTime: Period, rentalStart: DateTime) =
        startCounter(timeDisplay, elapsedTime, rentalStart)

    override fun showScheduledRental(scheduledRental: ScheduledRental?): Boolean {
        if (scheduledRental == null) return false
        this.scheduledRental = scheduledRental
        return handleReturn(scheduledRental)
    }

    override fun setOnline(online: Boolean) {
        if (this::binding.isInitialized) binding.liveRentalView.setOnlineState(online)
    }

    companion object {
        @JvmField
        val TAG: String = BaseRentalFragment::class.java.simpleName
    }
}
