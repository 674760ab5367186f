package app.viewmodel

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.viewmodel2.CarsharingViewModelFactory
import com.lordedex.api.impl.responses.ScheduledRental
import com.lordedex.api.impl.responses.TripActivity
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.activity.StartedApp.onMain
import java.time.Duration
import java.time.Instant
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.BackendStandIn

/**
 * The signed-in driver's upcoming station rentals: one is extended up to the vehicle's next booking (priced first), one
 * is cancelled with the fee of a cancellation within a day of its start.
 */
@RunWith(RobolectricTestRunner::class)
class UpcomingRentalJobTest {
    private val server = BackendStandIn.start(8080)

    @After
    fun stop() = server.stop()

    private fun at(hours: Long): Instant = Instant.now().truncatedTo(ChronoUnit.HOURS).plus(Duration.ofHours(hours))

    @Test
    fun driverExtendsOneUpcomingRentalAndCancelsAnother() {
        val s = server.scheduled
        val driver = server.state.customers.values.first { it["email"] == "driver@gigcarshare.test" }
        val other = server.state.customers.values.first { it["email"] != driver["email"] }
        val north = s.stations["north"]!!
        // North Berkeley has one Bolt: the driver's rental ends two hours before someone else's starts
        val later = s.book(driver, north, "bolt", at(72), at(74))
        s.book(other, north, "bolt", at(76), at(78))
        val soon = s.book(driver, s.stations["downtown"]!!, "prius", at(6), at(8))

        val (launcher, _) = StartedApp.launch()
        assertNull(StartedApp.signIn(launcher))
        var listed: List<TripActivity>? = null
        onMain { Lordedex.getInstance().getUpcomingTripActivities({}, 25, false, false) { listed = it }; true }
        val trips = onMain { listed?.takeIf { it.size == 2 } }
        assertEquals(listOf(soon["id"], later["id"]), trips.map { it.id })
        fun rental(trip: TripActivity): ScheduledRental {
            var got: ScheduledRental? = null
            onMain { Carsharing.getInstance().getScheduledRental(trip, {}) { got = it }; true }
            return onMain { got }
        }

        // extend: the longest extension ends where the next booking of the vehicle starts
        val app = RuntimeEnvironment.getApplication()
        val extension = ViewModelProvider(ViewModelStore(), CarsharingViewModelFactory(app, Lordedex.getInstance(), Carsharing.getInstance()))
            .get(RentalExtensionViewModel::class.java)
        val toExtend = rental(trips[1])
        onMain { extension.loadRentalService(toExtend); true }
        val max = onMain { (extension.getState().value as? RentalExtensionViewModel.RentalExtensionState.MaxDateTimeAvailable)?.maxDateTime }
        assertEquals(at(76).toEpochMilli(), max.millis)
        val newEnd = DateTime(at(75).toEpochMilli()).toDate()
        onMain { extension.requestExtensionPrice(toExtend, newEnd, true); true }
        val price = onMain { (extension.getState().value as? RentalExtensionViewModel.RentalExtensionState.ExtensionPricing)?.pricingDetails }
        assertEquals("$12.00", price.differencePrice.amountDisplay)
        onMain { extension.extendRental(toExtend, newEnd); true }
        val extended = onMain { (extension.getState().value as? RentalExtensionViewModel.RentalExtensionState.RentalLoaded)?.scheduledRental }
        assertEquals(newEnd, extended.endsOnDate)
        assertEquals(at(75), OffsetDateTime.parse(later["end"].toString()).toInstant())

        // cancel the one within a day: its fee is shown first
        val upcoming = ScheduledRentalViewModel(app, Carsharing.getInstance(), true, Lordedex.getInstance())
        onMain { upcoming.loadCancellationFees(trips[0]); true }
        assertEquals("$10.00", onMain { (upcoming.getState().value as? ScheduledRentalViewModel.ViewState.CancellationFeeState)?.message })
        val toCancel = rental(trips[0])
        onMain { upcoming.cancelRental(toCancel); true }
        onMain { upcoming.getState().value as? ScheduledRentalViewModel.ViewState.RentalCancelledState }
        assertEquals("cancelled", soon["status"])
        assertEquals("upcoming", later["status"])
    }
}
