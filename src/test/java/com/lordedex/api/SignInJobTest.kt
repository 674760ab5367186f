package com.lordedex.api

import android.content.Context
import android.os.Looper
import app.viewmodel.TripActivityViewModel
import com.lordedex.api.impl.responses.TripActivity
import com.lordedex.api.impl.networking.LordedexImpl
import com.lordedex.api.impl.utils.SdkSupportUtil
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.StartedApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStandIn
import stubs.backend.BackendState

/** The SDK starts against the backend stand-in through Lordedex.create, a customer signs in, and a 401 ends the session;
 * the signed-in customer's past trips load into the trips view model. */
@RunWith(RobolectricTestRunner::class)
class SignInJobTest {
    companion object {
        // one server for the class: the SDK is made once per process and keeps the base URL it was made with
        private val server = BackendStandIn.start(0)
        private var sdk: Lordedex? = null

        @JvmStatic
        @AfterClass
        fun stop() = server.stop()
    }

    private fun <T> onMain(block: () -> T?): T {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            block()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** Starts the SDK (a later test finds it started) and signs the driver in; returns the context the SDK keeps. */
    private fun signIn(): Context {
        // a device has an Android id; Robolectric's starts empty
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, android.provider.Settings.Secure.ANDROID_ID, "5a1e5d0c0ffee000")
        // as MassivApplication.onCreate does before the SDK starts
        SdkSupportUtil.setAppDetails("com.gigcarshare", 1670436683, "7.3.0-alpha6")
        val config = GlobalConfig()
        config.setupGlobalConfig("""{"is_ble_feature_available":false,"is_callebex_sandbox_environment":false,
            "microservice_base_url":"${server.baseUrl}","endpoint_url":"${server.baseUrl}/","environment_auth_token":"env"}""")
        var created: Any? = null
        // an SDK that another test class made points at that class's server
        if (runCatching { Lordedex.getInstance() }.getOrNull() !== sdk) StartedApp.dropSdk()
        Lordedex.create(RuntimeEnvironment.getApplication(), config, { created = it }, { created = true })
        val result = onMain { created }
        assertEquals(true, result)

        sdk = Lordedex.getInstance()
        val context = (Lordedex.getInstance() as LordedexImpl).applicationContext
        @Suppress("OPT_IN_USAGE")
        val login = GlobalScope.async(Dispatchers.Main) {
            Lordedex.getInstance().login(context, "driver@gigcarshare.test", BackendState.PASSWORD)
        }
        onMain { if (login.isCompleted) true else null }
        assertNull(login.getCompletionExceptionOrNull())
        return context
    }

    @Test
    fun createsTheSdkAndSignsIn() {
        signIn()
        @Suppress("OPT_IN_USAGE")
        val customer = GlobalScope.async(Dispatchers.Main) { Lordedex.getInstance().getCustomer() }
        onMain { if (customer.isCompleted) true else null }
        assertNull(customer.getCompletionExceptionOrNull())
        assertEquals("driver@gigcarshare.test", customer.getCompleted().email)
    }

    @Test
    fun aCallAnswered401EndsTheSessionThroughAuthenticationExpiredReceiver() {
        val context = signIn()
        val sdk = Lordedex.getInstance() as LordedexImpl
        var told = false
        val observer = Lordedex.observeAuthExpired { told = true }
        // the server stops taking the token, so the next call is answered 401
        server.state.revoke(sdk.authenticationUtils.getAuthorizationToken(context))
        @Suppress("OPT_IN_USAGE")
        val call = GlobalScope.async(Dispatchers.Main) { Lordedex.getInstance().getCustomer() }
        onMain { if (told && call.isCompleted) true else null }
        observer?.dispose()
        assertNotNull(call.getCompletionExceptionOrNull())
        assertEquals("", sdk.authenticationUtils.getAuthorizationToken(context))
        assertNull(sdk.loggedInCustomer)
    }

    @Test
    fun pastTripsLoadFromTheBackendIntoTheTripsViewModel() {
        signIn()
        val state = server.state
        val rental = StartedApp.driversRental(state, true)
        state.endRental(rental, null, null)

        val viewModel = TripActivityViewModel(Lordedex.getInstance(), RuntimeEnvironment.getApplication())
        var trips: List<TripActivity>? = null
        viewModel.loadPastTrips({ trips = it }, 25, false, false)
        assertEquals(listOf(rental["id"]), onMain { trips }.map { it.id })
    }
}
