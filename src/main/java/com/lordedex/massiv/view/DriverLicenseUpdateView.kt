/*
 * Shows or hides a license-update banner from live customer data, and sends the user into
 * registration when the update button is pressed. Helpers and the customer subscription are
 * created in onAttachedToWindow and the subscription is disposed in onDetachedFromWindow, so each
 * attach opens one subscription and each detach closes it.
 */
package com.lordedex.massiv.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.util.BusinessModeHelper
import app.util.PrefsStore
import com.gigcarshare.R
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.interfaces.Observable
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.util.MainActivityRouter
import com.lordedex.massiv.util.RegistrationStepsManager

class DriverLicenseUpdateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var customerObservable: Observable? = null
    private var mainFlowController: MainActivityRouter? = null
    /**
     * Looked up on every access rather than cached, so it always reads the view currently in the
     * inflated layout.
     */
    private val updateBanner: View get() = findViewById(R.id.updateBanner)
    private val updateButton: View get() = findViewById(R.id.updateButton)
    /**
     * Assigned only in onAttachedToWindow, before the click listener is registered there, so a
     * click cannot reach it uninitialized.
     */
    private lateinit var registrationFlowHelper: RegistrationStepsManager
    private lateinit var profileTypeHelper: BusinessModeHelper

    init {
        inflate(context, R.layout.driver_license_reupload_view, this)
    }

    fun hideBanner() {
        updateBanner.visibility = View.GONE
    }

    private fun showBanner() {
        updateBanner.visibility = View.VISIBLE
    }

    fun setMainFlowController(mainFlowController: MainActivityRouter) {
        this.mainFlowController = mainFlowController
    }

    private fun onUpdateClicked(v: View) {
        // The flag is set before the router call; if no router was set, only the flag changes.
        registrationFlowHelper.isLicenseConfirmed = true
        mainFlowController?.logoutAndOpenRegistration()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        profileTypeHelper = BusinessModeHelper(PrefsStore.getInstance(context), Lordedex.getInstance())
        registrationFlowHelper = RegistrationStepsManager.FACTORY.getInstance(
            Lordedex.getInstance(),profileTypeHelper
        )
        // The banner shows only when the settings flag is true, the customer is non-null, the
        // license has expired and the registration flow has a driving-license step; any other
        // combination hides it.
        customerObservable = Lordedex.getInstance().observeCustomer(context, { }) { customer: Customer? ->
            if (Lordedex.getInstance().settings?.customerUpdatingDriversLicenseEnabled == true && customer != null) {
                if (customer.licenseHasExpired && registrationFlowHelper.hasDrivingLicenseStep()) showBanner() else hideBanner()
            } else {
                hideBanner()
            }
        }

        updateButton.setOnClickListener { onUpdateClicked(it) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        customerObservable?.dispose()
        
        // Clearing the listener pairs with its registration on attach, so a reattach leaves
        // exactly one listener.
        updateButton.setOnClickListener(null)
    }
}
