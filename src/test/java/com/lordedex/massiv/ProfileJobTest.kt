package com.lordedex.massiv

import android.view.View
import com.gigcarshare.R
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.activity.StartedApp.onMain
import com.lordedex.massiv.fragment.CarsharingFragment
import com.lordedex.massiv.fragment.SettingsFragment
import com.lordedex.massiv.view.SettingsEditUserInfoCardView
import com.lordedex.massiv.view.ValidatingEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendStandIn

/** A signed-in customer opens the profile (the drawer's profile entry calls the router so) and edits the phone number. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobTest {
    private val server = BackendStandIn.start(8080)

    @After
    fun stop() = server.stop()

    private fun driver() = server.state.customers.values.first { it["email"] == "driver@gigcarshare.test" }

    /** Signs the driver in, opens the profile and types [number] into its phone field; returns the save button. */
    private fun editPhone(number: String): Pair<SettingsFragment, View> {
        val (launcher, next) = StartedApp.launch()
        assertNull(StartedApp.signIn(launcher))
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        onMain { main.currentFragment as? CarsharingFragment }
        main.router.openProfileIfNeeded(main)
        // the map's late start may replace the screen once; the customer opens it again
        val profile = onMain { main.currentFragment as? SettingsFragment ?: null.also { if (main.currentFragment is CarsharingFragment) main.router.openProfileIfNeeded(main) } }
        val card = onMain { profile.view?.findViewById<SettingsEditUserInfoCardView>(R.id.settings_edit_user_info) }
        val phone = card.findViewById<ValidatingEditText>(R.id.phone)
        onMain { phone.text.takeIf { it.isNotEmpty() } }
        phone.editText.setText(number)
        return profile to onMain { profile.view?.findViewById<View>(R.id.settings_save_changes_button)?.takeIf { it.visibility == View.VISIBLE } }
    }

    @Test
    fun changedPhoneNumberIsSavedToTheServer() {
        editPhone("5105550123").second.performClick()
        onMain { if (driver()["phone_number"] == "+15105550123") true else null }
    }

    @Test
    fun invalidPhoneNumberIsRefusedByTheForm() {
        val before = driver()["phone_number"]
        val (profile, save) = editPhone("51055")
        save.performClick()
        ShadowLooper.idleMainLooper()
        val phone = profile.requireView().findViewById<ValidatingEditText>(R.id.phone)
        assertEquals(profile.getString(R.string.phone_number_error), phone.textInputLayout.error?.toString())
        assertEquals(before, driver()["phone_number"])
    }
}
