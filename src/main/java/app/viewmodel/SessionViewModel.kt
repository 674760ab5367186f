/*
 * Exposes session-related actions and queries on Lordedex: clearing geofences, reading the
 * logged-in customer and deciding whether dynamic branding applies.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import app.util.AppConfig
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.interfaces.Lordedex

class SessionViewModel(private val lordedex: Lordedex) : ViewModel() {

    fun clearGeofences() {
        lordedex.clearGeofences()
    }

    val loggedInCustomer: Customer?
        get() = lordedex.loggedInCustomer

    fun isBrandingActive(): Boolean {
        // Reads settings from the Lordedex singleton rather than the injected instance, and throws
        // if settings is null.
        val settings = Lordedex.getInstance().settings
        return if (settings!!.isDynamicBrandingEnabled()) {
            AppConfig.isG2App && AppConfig.isUseDynamicServices()
        } else {
            false
        }
    }
}
