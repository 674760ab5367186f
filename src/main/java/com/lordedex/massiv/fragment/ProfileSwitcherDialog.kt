/*
 * Shows a dialog pinned to the top of the window that lets the user switch between a personal and
 * a business profile. On creation it inflates the layout and sizes the window. It then either
 * fills in the customer's personal and business details or shows the error text, and after that
 * starts watching the current rental. While a rental is booked or reserved, the switcher is hidden
 * behind the error text; otherwise the profile views are filled again. The rental subscription is
 * disposed in onStop and made again in onStart, and each choice logs an analytics event, calls the
 * callback and closes the dialog.
 */
package com.lordedex.massiv.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import callback.ProfileSwitcherCallback
import com.gigcarshare.R
import com.lordedex.api.interfaces.Observable
import com.lordedex.api.interfaces.Lordedex
import app.ui.binding.ProfileSwitcherDialogBinding
import com.squareup.picasso.Picasso as ImageLoader
import app.util.AnalyticsTracker2
import app.util.BusinessModeHelper
import app.util.PrefsStore

class ProfileSwitcherDialog(
    contexts: Context,
    private val isPersonalSelected: Boolean,
    private val yOffset: Int,
    private val profileSwitcherCallBackInterface: ProfileSwitcherCallback
) : Dialog(contexts) {
    /**
     * Handle for the rental subscription; it is null when not subscribed, and onStart checks that
     * to avoid subscribing twice.
     */
    private var rentalObservable: Observable? = null
    private lateinit var binding: ProfileSwitcherDialogBinding

    /**
     * Places the dialog at the top edge, shifted down by yOffset pixels; for example, a yOffset of
     * 120 puts it 120 px below the top of the window.
     */
    private fun applyWindowLayout(window: Window) {
        window.attributes = window.attributes.apply {
            gravity = Gravity.TOP
            x = 0
            y = yOffset

            // AND with the inverted flag clears only the dim bit, so the screen behind is not
            // dimmed and any other flags already set are kept.
            flags =
                flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        }

        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        // A transparent window background leaves only the layout's own background visible.
        window.setBackgroundDrawable(
            ColorDrawable(android.graphics.Color.TRANSPARENT)
        )
    }

    private fun showPersonalView() {
        binding.switcherView.visibility = View.VISIBLE
        binding.errorText.visibility = View.GONE
    }

    /**
     * Hides the switcher and shows the error text. This is used when isPersonalSelected is true
     * and also while a rental is booked or reserved.
     */
    private fun showBusinessView() {
        binding.switcherView.visibility = View.GONE
        binding.errorText.visibility = View.VISIBLE
    }

    private fun observeRentals() {
        // A null rental, or one that is neither booked nor reserved, fills the profile views
        // again.
        rentalObservable = Lordedex.getInstance().observeRental({ }) { rental ->
            if (rental?.isBooked == true || rental?.isReserved == true) {
                showBusinessView()
            } else {
                populateProfile()
            }
        }
    }

    /**
     * Only logs an analytics event; the cancel itself still closes the dialog.
     */
    private fun onCancel(di: DialogInterface) {
        AnalyticsTracker2.trackAnalyticsEvent(
            context.getString(R.string.b2b_profile_switcher_cancel_selected),
            "button"
        )
    }

    /**
     * Click handlers are set again on each call, replacing the earlier ones.
     */
    private fun populateProfile() {
        showPersonalView()
        binding.personalContainer.setOnClickListener { v -> onPersonalSelected(v) }
        binding.businessContainer.setOnClickListener { v -> onBusinessSelected(v) }

        // If no customer is logged in, the name, email and logo views keep whatever they showed
        // before.
        Lordedex.getInstance().loggedInCustomer?.apply {
            binding.personalName.text = fullName
            binding.personalEmail.text = email


            binding.businessName.text = businessEntity?.name
            binding.businessEmailText.text = businessEmail


            val logoUrl = businessEntity?.logoURL
            ImageLoader.with(context).load(logoUrl).into(binding.businessLogo)
        }

        // The check marks follow the stored business mode, not isPersonalSelected.
        BusinessModeHelper(PrefsStore.getInstance(context), Lordedex.getInstance()).also {
            if (it.isBusinessMode) {
                binding.businessCheck.visibility = View.VISIBLE
                binding.personalCheck.visibility = View.INVISIBLE
            } else {
                binding.businessCheck.visibility = View.INVISIBLE
                binding.personalCheck.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Logs first, then calls the callback and only then dismisses, so the callback runs while the
     * dialog is still showing.
     */
    private fun onPersonalSelected(view: View) {
        AnalyticsTracker2.trackAnalyticsEvent(
            context.getString(R.string.b2b_profile_switcher_personal_selected),
            "button"
        )
        profileSwitcherCallBackInterface.onPersonalSelected()
        dismiss()
    }

    private fun onBusinessSelected(view: View) {
        AnalyticsTracker2.trackAnalyticsEvent(
            context.getString(R.string.b2b_profile_switcher_business_selected),
            "button"
        )
        profileSwitcherCallBackInterface.onBusinessSelected()
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProfileSwitcherDialogBinding.inflate(layoutInflater)
        AnalyticsTracker2.trackAnalyticsEvent(
            context.getString(R.string.b2b_profile_switcher_selected),
            "button"
        )

        this.setOnCancelListener { di -> onCancel(di) }
        val w = window
        // Without a window, nothing is shown, laid out or observed.
        if (w != null) {
            setContentView(binding.root)
            applyWindowLayout(w)

            if (!isPersonalSelected) {
                populateProfile()
            } else {
                showBusinessView()
            }
            // Subscribing here means onStart, which runs after onCreate, finds rentalObservable
            // already set and does not subscribe a second time.
            observeRentals()
        }
    }

    override fun onStart() {
        super.onStart()
        if (rentalObservable == null && window != null) observeRentals()
    }

    override fun onStop() {
        // Disposing the subscription and clearing the handle lets onStart make a fresh one when
        // the dialog is shown again.
        rentalObservable?.dispose()
        rentalObservable = null
        super.onStop()
    }
}
