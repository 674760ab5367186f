package com.callebex.sdk.nfc.service

import android.os.Looper
import app.standin.CalleBexUnits
import com.callebex.sdk.service.nfc.callback.NfcEventCallback
import com.callebex.sdk.service.nfc.enumerator.NfcError
import com.callebex.sdk.service.`object`.DoorsState
import com.callebex.sdk.service.`object`.response.OtaEvent
import com.callebex.sdk.service.`object`.response.OtaOperation
import com.callebex.sdk.service.`object`.response.OtaState
import com.callebex.sdk.service.`object`.response.OtaVehicleData
import com.lordedex.massiv.activity.StartedApp.onMain
import hardware.callebex.CalleBexReservation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStandIn

/**
 * The CalleBex key over NFC: with the reservation's key in use (the CalleBex job's start), a vehicle's reader selects the
 * key's applet, authenticates with the T2 its unit makes from the key's random, reads the virtual key's tokens, writes
 * the vehicle's synthesis and the operation's event, and notifies the app, whose SDK service hands the event on.
 */
@RunWith(RobolectricTestRunner::class)
class NfcHceServiceTest {
    private val server = BackendStandIn.start(8080)

    @After
    fun stop() = server.stop()

    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02X".format(it) }
    private fun bytes(hex: String) = hex.chunked(2).map { it.toInt(16).toByte() }.toByteArray()

    @Test
    fun aReaderAuthenticatesReadsTheTokensAndNotifiesTheApp() {
        val started = CalleBexReservation.start(server, bluetoothOn = false)
        // the realtime database stand-in reads every five seconds: the reservation's first reads reach the provider, which
        // may open the keycore session and use the key again, before the reader comes; then the key is in use
        repeat(300) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        onMain { started.service.takeIf { it.isAuthenticated && it.usedKey != null } }
        val heard = mutableListOf<Pair<OtaEvent, OtaVehicleData>>()
        started.service.registerNfcEvent(1, object : NfcEventCallback {
            override fun onNfcEvent(otaEvents: OtaEvent, otaLastVehicleData: OtaVehicleData) { heard += otaEvents to otaLastVehicleData }
            override fun onNfcError(nfcError: NfcError) {}
        })
        // the system starts the key's service when a reader selects its AID
        val card = Robolectric.setupService(NfcHceService::class.java)
        fun send(apdu: String) = hex(card.processCommandApdu(bytes(apdu), null))

        assertEquals(hex("aesGenericv7.0".toByteArray()) + "9000", send("00A4040006616573417070"))
        val random = send("8010000000").removeSuffix("9000")
        val t2 = hex(CalleBexUnits.unit(101).t2(bytes(random)))
        val wrongT2 = hex(bytes(t2).map { (it.toInt() xor 1).toByte() }.toByteArray())
        assertEquals("6A80", send("8010010004$wrongT2"))
        // refused: no tokens before an authentication
        assertEquals("6985", send("8011000000"))
        assertEquals("9000", send("8010010004$t2"))
        val (t3, t4) = CalleBexUnits.tokens(101, (started.rental["ble_event_id"] as String).toLong())
        assertEquals(t3 + t4 + "9000", send("8011000000"))

        // the unit locked its doors: its synthesis (checksum, locked flag) and the lock's event (OK, action 7)
        val synthesis = ByteArray(20).also { it[13] = 0x10; it[0] = 0x10 }
        assertEquals("9000", send("8032000014" + hex(synthesis)))
        assertEquals("9000", send("803400000400010407"))
        assertEquals("9000", send("8050000000"))
        val (event, data) = onMain { heard.firstOrNull() }
        assertEquals(OtaOperation.LOCK_DOORS to OtaState.OK, event.otaOperation to event.otaState)
        assertEquals(DoorsState.LOCKED, data.doorsState)
    }
}
