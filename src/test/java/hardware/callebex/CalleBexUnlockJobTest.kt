package hardware.callebex

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.ComponentName
import android.content.Intent
import app.standin.CalleBexUnits
import android.view.View
import ble.callback.BleManager
import com.callebex.sdk.database.Key
import com.callebex.sdk.database.VirtualKey
import com.callebex.sdk.service.ble.enumerator.BleError
import apiconfig.ApiConfig
import com.callebex.sdk.service.CalleBexService
import com.gigcarshare.R
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.impl.utils.MassivSharedPreferences
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.fragment.BluetoothPromptDialog
import com.lordedex.massiv.fragment.CarsharingFragment
import com.lordedex.massiv.fragment.ReservationFragment
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.activity.StartedApp.onMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import util.SingletonHolder
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStandIn

/**
 * The driver, signed in, reserves a car whose Bluetooth unit is a CalleBex one, in the environment that enables CalleBex
 * (`sandbox1-dev`, keycore at the backend stand-in); the SDK scans for the unit, connects, and unlocks and locks it
 * over GATT, and the backend records the doors the unit reports.
 */
@RunWith(RobolectricTestRunner::class)
class CalleBexUnlockJobTest {
    private val server = BackendStandIn.start(8080)
    private lateinit var rental: Map<String, Any?>
    private lateinit var mainIntent: Intent
    private var main: ActivityController<MainActivity>? = null

    @After
    fun stop() {
        main?.pause()?.stop()?.destroy()
        server.stop()
    }

    private fun door() = synchronized(server.state) { (server.state.vehicle(101)["door"] as Map<*, *>)["door_status"] }

    /** Starts the app, signs the driver in and reserves car 101 (a CalleBex unit); returns the rental's car. */
    private fun reservedCalleBexCar(bluetoothOn: Boolean): Vehicle {
        val started = CalleBexReservation.start(server, bluetoothOn)
        rental = started.rental
        mainIntent = started.main
        return onMain { Lordedex.getInstance().rental?.vehicle }
    }

    @Test
    fun theReservationSheetsUnlockStartsTheTripAndTheLiveSheetLocksAndUnlocksOverCalleBex() {
        reservedCalleBexCar(bluetoothOn = true)
        main = Robolectric.buildActivity(MainActivity::class.java, mainIntent).setup()
        val screen = main!!.get()

        // the reservation sheet's Unlock, then its confirmation
        onMain { screen.findViewById<View>(R.id.layout_unlock)?.takeIf { it.isShown } }.performClick()
        onMain { StartedApp.inDialog(screen.getString(R.string.reservation_unlock_begin)) }.performClick()
        assertEquals("unlocked", onMain { door().takeIf { it == "unlocked" } })
        assertNotNull(onMain { synchronized(server.state) { rental["booked_at"] } })

        // the live rental sheet's lock button offers Lock and Unlock
        fun lockSheet(action: Int) {
            onMain { screen.findViewById<View>(R.id.l_live_rental_lock_unlock)?.takeIf { it.isShown } }.performClick()
            onMain { StartedApp.inDialog(screen.getString(action)) }.performClick()
        }
        lockSheet(R.string.lock)
        assertEquals("locked", onMain { door().takeIf { it == "locked" } })
        assertEquals(true, CalleBexUnits.unit(101).locked)
        lockSheet(R.string.unlock)
        assertEquals("unlocked", onMain { door().takeIf { it == "unlocked" } })

        // ended with the car unlocked, the trip's closing lock locks it
        StartedApp.endHere(server.state, 101)
        assertEquals(true, onMain { CalleBexUnits.unit(101).locked.takeIf { it } })
        assertEquals("locked", door())
    }

    @Test
    fun withBluetoothOffUnlockingTheReservationShowsTheBluetoothPrompt() {
        // the tenant makes Bluetooth mandatory for the carsharing app
        synchronized(server.state) { server.state.settings["make_ble_mandatory_for_carsharing_consumer_apps"] = true }
        reservedCalleBexCar(bluetoothOn = false)
        main = Robolectric.buildActivity(MainActivity::class.java, mainIntent).setup()
        val car = onMain { (main!!.get().currentFragment as? CarsharingFragment)?.takeIf { it.isResumed } }
        // the reservation's sheet, which the screen shows for a reserved rental once the map is ready
        val unlock = onMain { car.childFragmentManager.findFragmentByTag(ReservationFragment.TAG)?.view?.findViewById<View>(R.id.layout_unlock)?.takeIf { it.isShown } }

        unlock.performClick()
        onMain { car.childFragmentManager.findFragmentByTag(ReservationFragment.TAG)!!.childFragmentManager
            .findFragmentByTag(BluetoothPromptDialog::class.java.simpleName)?.takeIf { it.isAdded } }
        assertNull(rental["booked_at"])
    }

    @Test
    fun stoppingTheScanStopsTheRadiosScan() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val manager = BleManager(RuntimeEnvironment.getApplication())
        val key = Key().apply { virtualKey = VirtualKey().apply { bluetoothName = "unit-out-of-range" } }
        manager.scan(key, object : BleManager.ScanResultListener {
            override fun onDeviceFound() {}
            override fun onScanError(error: BleError) {}
        })
        val radio = shadowOf(adapter.bluetoothLeScanner)
        assertEquals(1, radio.scanCallbacks.size)
        manager.stopScanning()
        assertEquals(0, radio.scanCallbacks.size)
    }
}

/** The CalleBex job's start, shared with the NFC key's tests. */
object CalleBexReservation {
    /** The SDK's service, the reservation and the intent the launcher hands on to MainActivity. */
    class Started(val service: CalleBexService, val rental: Map<String, Any?>, val main: Intent)

    /** Car 101's unit near the phone: it advertises, and a connection to it reaches the unit (Robolectric's radio). */
    private fun unitInRange(adapter: BluetoothAdapter) {
        val unit = CalleBexUnits.unit(101)
        val device = adapter.getRemoteDevice(unit.address)
        shadowOf(device).setGattConnectionInterceptor { gatt ->
            val radio = shadowOf(gatt)
            radio.gattCallback = unit.link(radio.gattCallback)
            radio.addDiscoverableService(unit.service)
            radio.allowCharacteristicNotification(unit.eventCharacteristic)
            radio.notifyConnection(unit.address)
        }
        shadowOf(adapter.bluetoothLeScanner).addScanResult(
            ScanResult(device, ScanRecord.parseFromBytes(unit.advertisement()), -60, System.nanoTime()))
    }

    /** Starts the app, signs the driver in and reserves car 101 (a CalleBex unit), whose key the SDK then uses. */
    fun start(server: BackendStandIn, bluetoothOn: Boolean): Started {
        val app = RuntimeEnvironment.getApplication()
        MassivSharedPreferences(app).edit().putString("SWITCHER_ENV", "sandbox1-dev").commit()
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(bluetoothOn)
        if (bluetoothOn) unitInRange(adapter)
        // Android binds the app's own service: the provider's bindService reaches CalleBexService
        val service = Robolectric.buildService(CalleBexService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, CalleBexService::class.java),
            ComponentName(app, CalleBexService::class.java), service.onBind(null))
        // the provider, a process singleton, is bound to no service and holds no enabled key of the last test's process
        SingletonHolder::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(CalleBexHardwareProvider.Companion)?.let {
            for (field in listOf("bluetoothServiceBound", "vehicleEnabled"))
                CalleBexHardwareProvider::class.java.getDeclaredField(field).apply { isAccessible = true }.setBoolean(it, false)
        }
        // nor does the SDK's keycore session (static, as in one process) outlive the last test's server
        ApiConfig().setAuthenticated(false)
        val (launcher, next) = StartedApp.launch()
        assertNull(StartedApp.signIn(launcher))
        // signing in opens the keycore session of the device the backend authorised
        onMain { service.isAuthenticated.takeIf { it } }
        val rental = synchronized(server.state) {
            server.state.vehicle(101)["carsharing_hardware_vendor"] = "callebex"
            server.state.createRental(StartedApp.driver(server.state), 101, false, null)
        }
        // the reservation reaches the app, whose provider enables its key
        onMain { service.usedKey }
        return Started(service, rental, next)
    }
}
