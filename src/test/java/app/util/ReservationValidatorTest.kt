package app.util

import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.util.MainActivityRouter
import com.lordedex.massiv.util.RegistrationStepsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendStandIn

/**
 * Before a booking the map and the scheduled-rental screens ask ReservationValidator: a customer with the right of the
 * active profile (personal or business) books at once; otherwise the registration is checked against the reservation
 * steps, and the customer is sent to register, or home when only a payment card is missing.
 */
@RunWith(RobolectricTestRunner::class)
class ReservationValidatorTest {
    private val server = BackendStandIn.start(8080)

    @After
    fun stop() = server.stop()

    /** Where the validator sends the customer instead of booking. */
    private class Router(main: MainActivity) : MainActivityRouter(main) {
        val sentTo = mutableListOf<String>()
        override fun openHomeIfNeeded() { sentTo += "home" }
        override fun logoutAndOpenRegistration() { sentTo += "registration" }
    }

    private lateinit var main: MainActivity
    private lateinit var router: Router
    private lateinit var profile: BusinessModeHelper
    private lateinit var steps: RegistrationStepsManager

    /** The driver, linked to the business, is signed in and the reservation steps are fetched (a card among them). */
    private fun signIn() {
        synchronized(server.state) { server.state.settings["business_to_business_flow"] = true }
        val (launcher, next) = StartedApp.launch()
        assertNull(StartedApp.signIn(launcher))
        assertNull(StartedApp.run { e, done -> Lordedex.getInstance().linkBusinessProfile("ACME-2024", e, done) })
        main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        router = Router(main)
        profile = BusinessModeHelper(PrefsStore.getInstance(main), Lordedex.getInstance())
        steps = RegistrationStepsManager.FACTORY.getInstance(Lordedex.getInstance(), profile)
        steps.resetReservationSteps()
        assertNull(StartedApp.run { e, done -> steps.fetchReservationSteps(main, e) { done() } })
    }

    /** The driver's card is removed: the personal registration is incomplete again, the business one stays complete. */
    private fun loseTheCard() {
        StartedApp.removeDriversCard(server.state)
        assertNull(StartedApp.run { e, done -> Lordedex.getInstance().getCustomer(e) { done() } })
    }

    /** Asks the validator as the screens do; returns whether the booking ran. */
    private fun validate(customer: Customer, isReservation: Boolean): Boolean {
        var booked = false
        ReservationValidator(profile, customer, steps, router)
            .checkReservationCriteria(main, isReservation) { booked = true }
        return booked
    }

    @Test
    fun personalBookingsNeedThePersonalRightOrACompleteRegistration() {
        signIn()
        val none = Lordedex.getInstance().loggedInCustomer!!.copy(canReserveCar = false, canScheduleCar = false)
        assertEquals(true, validate(none, isReservation = true))
        loseTheCard()
        val customer = Lordedex.getInstance().loggedInCustomer!!.copy(canReserveCar = true, canScheduleCar = false, canReserveCarForBusiness = true, canScheduleCarForBusiness = true)
        assertEquals(true, validate(customer, isReservation = true))
        assertEquals(listOf<String>(), router.sentTo)
        // no right to schedule, and the registration's card step is open again
        assertEquals(false, validate(customer, isReservation = false))
        assertEquals(listOf("registration"), router.sentTo)
    }

    @Test
    fun businessBookingsNeedTheBusinessRightOrAPaymentCard() {
        signIn()
        loseTheCard()
        profile.setProfileMode(Customer.ProfileMode.BUSINESS)
        val customer = Lordedex.getInstance().loggedInCustomer!!.copy(canReserveCar = true, canScheduleCar = true, canReserveCarForBusiness = true, canScheduleCarForBusiness = false)
        assertEquals(true, validate(customer, isReservation = true))
        // the business registration is complete, but the card that the reservation steps ask for is missing
        assertEquals(false, validate(customer, isReservation = false))
        assertEquals(listOf("home"), router.sentTo)
    }
}
