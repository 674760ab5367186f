/*
 * Renders text as a QR code bitmap of the requested size with ZXing, returning null instead of
 * throwing when encoding fails.
 */
package app.util

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.journeyapps.barcodescanner.BarcodeEncoder

object QrCodeGenerator {

    fun generateQrCode(qrCodeText: String, width: Int, height: Int): Bitmap? {
        var qrCodeBitmap: Bitmap? = null
        val multiFormatWriter = MultiFormatWriter()
        try {
            // The text is first encoded to a bit matrix, which the encoder then draws as a bitmap.
            val bitMatrix: BitMatrix =
                multiFormatWriter.encode(qrCodeText, BarcodeFormat.QR_CODE, width, height)
            val barcodeEncoder =
                BarcodeEncoder()
            qrCodeBitmap = barcodeEncoder.createBitmap(bitMatrix)
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        return qrCodeBitmap
    }
}
