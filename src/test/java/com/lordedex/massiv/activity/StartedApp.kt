package com.lordedex.massiv.activity

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.util.AppConfig
import app.util.BusinessModeHelper
import app.util.PrefsStore
import app.util.ServiceLocator
import com.gigcarshare.R
import com.google.android.material.textfield.TextInputLayout
import carkey.VehicleSessionManager
import com.continental.kaas.library.KAAS
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.FirebaseApp
import com.google.firebase.database.FirebaseDatabase
import com.lordedex.api.impl.cache.damage.DamageInfoCacheManager
import com.lordedex.api.impl.events.firebase.FirebaseManagerImpl
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.hardwaresdk.geotab.impl.GeotabHardwareProvider
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.massiv.application.MassivApplication
import com.lordedex.massiv.util.RegistrationStepsManager
import io.branch.referral.Branch
import hardware.callebex.CalleBexHardwareProvider
import invers.InversProvider
import java.time.Duration
import java.util.concurrent.ExecutorService
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import mensa.MensaHardwareProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStandIn
import stubs.backend.BackendState
import stubs.backend.Json
import stubs.backend.StandInTls
import teltonika.TeltonikaProvider
import util.SingletonHolder

/**
 * Starts the app as Android starts it: past the tenant picker, AppflowActivity creates the SDK with the environment's
 * configuration (R.raw.switcher points it at the backend stand-in on port 8080) and passes the permission walls, whose
 * permissions are granted; then MainActivity starts from its intent.
 */
object StartedApp {
    fun <T> onMain(block: () -> T?): T {
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline) {
            // the launcher waits up to ten seconds for a location that Robolectric never delivers
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            block()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** The shown view with this text, in this view's tree. */
    fun View.find(text: String): View? = when {
        this is TextView && this.text.toString() == text && isShown -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }

    /** The shown view with this text in a shown dialog (the app's sheets and dialogs). */
    fun inDialog(text: String): View? = ShadowDialog.getShownDialogs().filter { it.isShowing }.firstNotNullOfOrNull { it.window?.decorView?.find(text) }

    /** The stand-in's seeded driver (verified, licence and card). */
    fun driver(state: BackendState): Json = state.customers.values.first { it["email"] == "driver@gigcarshare.test" }

    /** The driver's card is removed: the registration's card step is open again. */
    fun removeDriversCard(state: BackendState) = synchronized(state) {
        val driver = driver(state)
        state.cards.getValue(driver["id"] as Long).clear()
        state.refresh(driver)
    }

    /** The stand-in's driver takes the first free vehicle: a trip, [started], or a reservation. */
    fun driversRental(state: BackendState, started: Boolean): Json = synchronized(state) {
        state.createRental(driver(state), state.vehicles.values.first { it["is_available"] == true }["id"] as Long, started, null)
    }

    /** Runs a lock or unlock as the rental screen does; returns its error, if any. */
    fun run(action: (onError: (Error) -> Unit, done: () -> Unit) -> Unit): Error? {
        var result: Any? = null
        onMain { action({ result = it }, { result = Unit }); true }
        onMain { result }
        return result as? Error
    }

    private fun holderField(name: String) = SingletonHolder::class.java.getDeclaredField(name).apply { isAccessible = true }

    /** Each provider's maker, taken at the first launch of the process, before any provider is made (a holder forgets it then). */
    private val providerCreators = listOf<SingletonHolder<*, *, *>>(MensaHardwareProvider, CalleBexHardwareProvider, GeotabHardwareProvider, InversProvider, TeltonikaProvider)
        .associateWith { holderField("creator").get(it) }

    /** Robolectric keeps static state across the tests of one sandbox, where a device makes the SDK once per process. */
    fun dropSdk() {
        val instance = Class.forName("com.lordedex.api.interfaces.Lordedex\$Companion").getDeclaredField("internalInstance")
        instance.isAccessible = true
        instance.set(null, null)
        // as does the registration steps' locator, which holds the SDK it was made with
        ServiceLocator::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(RegistrationStepsManager.FACTORY, null)
        // as do the Bluetooth providers, process singletons that keep the context (and its preferences) they were made with
        providerCreators.forEach { (holder, creator) -> holderField("creator").set(holder, creator); holderField("instance").set(holder, null) }
        // and the Continental provider, a process singleton, holds no car-key session of the last process
        SingletonHolder::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(VehicleSessionManager.FACTORY)?.let {
            VehicleSessionManager::class.java.getDeclaredField("sessionActive").apply { isAccessible = true }.setBoolean(it, false)
        }
        // nor does Continental's SDK, a static object: its session and link end with the process
        KAAS.shared.run { closeSession().reactivex().blockingGet(); disconnect().reactivex().blockingGet() }
        // and the damage cache, a process singleton that holds the repository (and the sign-in) of the SDK it was made with
        DamageInfoCacheManager.getInstance()?.dispose()
        // and the realtime database, whose listeners would read this test's server for the last one's SDK
        forgetRealtimeDatabase()
        // and the main thread's animation clock: a later frame time of the last test would start this one's scrolls in
        // its future, and their first step would then scroll by billions of pixels
        (AnimationUtils::class.java.getDeclaredField("sAnimationState").apply { isAccessible = true }.get(null) as ThreadLocal<*>).remove()
        // and Branch, which watches the activities of the application it was made with (a test before this one's): made anew for
        // this one, as its start makes it
        if (Branch::class.java.getDeclaredField("context_").apply { isAccessible = true }.get(Branch.getInstance()) !== RuntimeEnvironment.getApplication()) {
            Branch::class.java.getDeclaredMethod("shutDown").apply { isAccessible = true }.invoke(null)
            MassivApplication::class.java.getDeclaredMethod("initBranch").apply { isAccessible = true }.invoke(RuntimeEnvironment.getApplication())
        }
    }

    /** The realtime database is set up once per process; a test class before this one may have set it up on its own server. */
    private fun forgetRealtimeDatabase() {
        val manager = FirebaseManagerImpl::class.java
        val app = manager.getDeclaredField("firebaseApp").apply { isAccessible = true }
        (app.get(FirebaseManagerImpl) as FirebaseApp?)?.let { old ->
            val instances = FirebaseDatabase::class.java.getDeclaredField("instances").apply { isAccessible = true }
            // its listeners, which a lost connection does not end, end with the process that had them
            (instances.get(null) as MutableMap<*, *>).remove(old.name)
                ?.let { (FirebaseDatabase::class.java.getDeclaredField("poller").apply { isAccessible = true }.get(it) as ExecutorService).shutdownNow() }
            old.delete()
        }
        app.set(FirebaseManagerImpl, null)
        manager.getDeclaredField("internalIsInitialized").apply { isAccessible = true }.setBoolean(FirebaseManagerImpl, false)
    }

    /** The tenant picker has passed with no tenant (AppStartTest goes through it): the environment's configuration. */
    private fun pastThePicker(): AppflowActivity {
        AppConfig.loadFromResources(RuntimeEnvironment.getApplication())
        return Robolectric.buildActivity(AppflowActivity::class.java).setup().get()
    }

    /** The app from its launcher, the tenant picker, given the stand-in's agency code (AppStartTest shows the picker's steps). */
    fun fromTheLauncher(): AppflowActivity {
        val picker = Robolectric.buildActivity(AgencySelectorActivity::class.java).setup().get()
        picker.findViewById<TextInputLayout>(R.id.textInputAgencyCode).editText!!.setText("gig")
        picker.findViewById<View>(R.id.btnSubmit).performClick()
        return Robolectric.buildActivity(AppflowActivity::class.java, onMain { shadowOf(picker).nextStartedActivity }).setup().get()
    }

    /** Runs AppflowActivity, which [picker] starts, through the walls; returns it with the intent it hands on to MainActivity. */
    fun launch(vararg morePermissions: String, picker: () -> AppflowActivity = ::pastThePicker): Pair<AppflowActivity, Intent> {
        dropSdk()
        val app = RuntimeEnvironment.getApplication()
        // on a device the manifest's FirebaseInitProvider makes the default FirebaseApp first; Robolectric installs no providers
        FirebaseApp.initializeApp(app)
        // and its InitializationProvider starts WorkManager (the queue of the payment SDK's analytics), once per process
        // (its schedulers run in the app's default process, which Robolectric's ApplicationInfo leaves unnamed)
        // (with this application: one that a test before this one started is not this process's, nor is its work)
        runCatching { WorkManager.getInstance(app).cancelAllWork().result.get() }
        listOf("sDelegatedInstance", "sDefaultInstance").forEach { WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null) }
        WorkManager.initialize(app, Configuration.Builder().setDefaultProcessName(app.packageName).build())
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "5a1e5d0c0ffee000")
        // INTERNET as an install grants it (Branch checks it); the stand-in's HTTPS certificate trusted as on a device that installed it
        HttpsURLConnection.setDefaultSSLSocketFactory(StandInTls.trusting().socketFactory)
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE, *morePermissions)
        // a device has a browser (Braintree's 3-D Secure asks for one before it starts)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.browser"; name = "Browser" } })
        val launcher = picker()
        val next = onMain { shadowOf(launcher).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, next.component?.className)
        return launcher to next
    }

    /**
     * Puts the phone in Oakland, where a guest's start shows the landing screen (Play services' location is not on this host;
     * with none, 0,0, the nearest market is the scheduled Berkeley, whose guests the start takes to the registration).
     */
    fun inOakland() = LocationUtil.setLocation(LatLng(BackendState.CENTRE.first, BackendState.CENTRE.second))

    fun start(picker: () -> AppflowActivity = ::pastThePicker): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, launch(picker = picker).second).setup().get()

    /** Signs the stand-in's driver in with the SDK call the sign-in screen makes; returns what the call threw. */
    fun signIn(context: Context): Throwable? {
        @Suppress("OPT_IN_USAGE")
        val login = GlobalScope.async(Dispatchers.Main) { Lordedex.getInstance().login(context, "driver@gigcarshare.test", BackendState.PASSWORD) }
        onMain { if (login.isCompleted) true else null }
        return login.getCompletionExceptionOrNull()
    }

    /**
     * Links the stand-in's business to the signed-in driver with its activation code, as the profile does, and puts the
     * app in business mode; returns what the link threw.
     */
    fun inBusinessMode(context: Context): Throwable? {
        @Suppress("OPT_IN_USAGE")
        val link = GlobalScope.async(Dispatchers.Main) { Lordedex.getInstance().linkBusinessProfile("ACME-2024") }
        onMain { if (link.isCompleted) true else null }
        BusinessModeHelper(PrefsStore.getInstance(context), Lordedex.getInstance()).setProfileMode(Customer.ProfileMode.BUSINESS)
        return link.getCompletionExceptionOrNull()
    }

    /** Ends the signed-in driver's trip as the end sheet does, with the phone at vehicle [vehicleId]. */
    fun endHere(state: BackendState, vehicleId: Long) {
        LocationUtil.setLocation(synchronized(state) { state.vehicle(vehicleId).let { LatLng(it["lat"] as Double, it["lng"] as Double) } })
        assertNull(run { e, done -> Carsharing.getInstance().endRental(Lordedex.getInstance().rental!!, e, done) })
    }

    /**
     * The driver has reserved the seeded vehicle [vehicleId], whose unit is [vendor]'s: the app starts and signs in, [connected]
     * waits until the vendor's provider holds the reservation's key, then the rental screen's calls unlock and lock the car,
     * and the backend records the doors after each; ended with the car unlocked, the trip's closing lock locks it.
     */
    fun unlockThenLock(server: BackendStandIn, vehicleId: Long, vendor: String, connected: (Context, Json) -> Any?) {
        fun door() = synchronized(server.state) { (server.state.vehicle(vehicleId)["door"] as Map<*, *>)["door_status"] }
        val rental = synchronized(server.state) {
            assertEquals(vendor, server.state.vehicle(vehicleId)["carsharing_hardware_vendor"])
            server.state.createRental(driver(server.state), vehicleId, false, null)
        }
        // the phone's Bluetooth is on: the unit is reached over it
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val (launcher, _) = launch()
        assertNull(signIn(launcher))
        connected(launcher, rental)
        val vehicle: Vehicle = onMain { Lordedex.getInstance().rental?.vehicle }

        assertNull(run { e, done -> Carsharing.getInstance().unlockVehicle(vehicle, false, e, done) })
        assertEquals("unlocked", door())
        assertNotNull(rental["booked_at"])

        assertNull(run { e, done -> Carsharing.getInstance().lockVehicle(vehicle, e, done) })
        assertEquals("locked", door())

        assertNull(run { e, done -> Carsharing.getInstance().unlockVehicle(vehicle, false, e, done) })
        endHere(server.state, vehicleId)
        assertEquals(false, synchronized(server.state) { rental["in_progress"] })
        assertEquals("locked", onMain { door().takeIf { it == "locked" } })
    }
}
