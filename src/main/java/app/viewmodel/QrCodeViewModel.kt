/*
 * Fetches a facilities QR code for the current rental's vehicle, publishes it through LiveData and
 * keeps its text in preferences.
 */
package app.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.PrefsStore
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Lordedex

class QrCodeViewModel : BaseViewModel2() {
    private val qrCode = MutableLiveData<String>()

    fun getQrCode(): LiveData<String> {
        return qrCode
    }

    fun fetchQrCode(context: Context) {
        // Nothing is requested when there is no rental or its vehicle has no VIN, and
        // NoOpErrorHandler discards request errors, so observers see no failure.
        Lordedex.getInstance().rental?.apply {
            vehicle?.vin?.apply {
                Carsharing.getInstance().getFacilitiesQR(this, id, NoOpErrorHandler) {
                    qrCode.value = it!!.qr_code
                    // Only persist the QR code text when it differs from the stored one
                    if (it!!.qr_code != PrefsStore.getInstance(context).getString("qr_code_text")){
                        PrefsStore.getInstance(context).putString("qr_code_text",it!!.qr_code)
                    }

                }
            }
        }
    }
}
