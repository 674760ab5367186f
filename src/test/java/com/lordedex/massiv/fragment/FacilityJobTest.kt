package com.lordedex.massiv.fragment

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import com.gigcarshare.R
import com.google.android.gms.maps.model.LatLng
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.lordedex.api.impl.responses.Facility
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.activity.StartedApp.onMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendStandIn

/**
 * Parking: a driver with a reserved car, in a tenant whose gates need the access API, opens the garage's sheet from its
 * map pin and shows the gate's QR code, which carries the pass the server issued for the rental.
 */
@RunWith(RobolectricTestRunner::class)
class FacilityJobTest {
    private val server = BackendStandIn.start(8080)

    @After
    fun stop() = FindVehicle.close(server)

    @Test
    fun garageSheetShowsTheGateQrCodeOfTheRentalsPass() {
        val state = server.state
        synchronized(state) { state.settings["is_access_api_required"] = true }
        val rental = StartedApp.driversRental(state, false)
        val main = FindVehicle.startSignedInAt(LatLng(37.8044, -122.2712))
        val car = onMain { main.supportFragmentManager.findFragmentByTag(CarsharingFragment.TAG) as CarsharingFragment? }
        val map = onMain { car.childFragmentManager.fragments.firstOrNull { it is CarsharingMapFragment } as CarsharingMapFragment? }

        // the garage's pin, which ParkingMarkerManager puts on the ready map: its tap shows the garage's sheet
        onMain { if (com.lordedex.api.interfaces.Lordedex.getInstance().rental != null) true else null }
        onMain { FindVehicle.map(main).tap { it is Facility }.takeIf { it } }
        val sheet = onMain { map.childFragmentManager.findFragmentByTag(FacilityDetailsSheet::class.java.simpleName)?.view }
        assertEquals("City Center Garage", sheet.findViewById<TextView>(R.id.tv_lot_title).text.toString())

        onMain { sheet.findViewById<ImageView>(R.id.iv_parking_qr_code).takeIf { it.isShown } }.performClick()
        val pass = onMain { synchronized(state) { state.gatePasses[rental["id"] as Long] } }
        // the sheet shows the dialog in the map's fragments
        val image = onMain { (map.childFragmentManager.findFragmentByTag(QrCodeDialogs::class.java.simpleName)?.view?.findViewById<ImageView>(R.id.iv_qr_code)?.drawable as BitmapDrawable?) }
        assertEquals(pass, decode(image.bitmap))
    }

    private fun decode(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }
}
