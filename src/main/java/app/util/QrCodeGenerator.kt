package app.util

import android.graphics.Bitmap
import ua.a_2
import ua.l_2
import ua.v_2

object QrCodeGenerator {

    fun generateQrCode(qrCodeText: String, width: Int, height: Int): Bitmap? {
        var qrCodeBitmap: Bitmap? = null
        val multiFormatWriter = l_2()
        try {
            val bitMatrix: cb.b_2 =
                multiFormatWriter.b(qrCodeText, a_2.QR_CODE, width, height)
            val barcodeEncoder =
                ed.b_2()
            qrCodeBitmap = barcodeEncoder.a(bitMatrix)
        } catch (e: v_2) {
            e.printStackTrace()
        }
        return qrCodeBitmap
    }
}
