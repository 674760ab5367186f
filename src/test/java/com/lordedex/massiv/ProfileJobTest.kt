package com.lordedex.massiv

import android.content.ClipboardManager
import android.view.View
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.gigcarshare.R
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.activity.StartedApp.onMain
import com.lordedex.massiv.fragment.CarsharingFragment
import com.lordedex.massiv.fragment.ReferAFriendFragment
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

/**
 * A signed-in customer opens the profile (the drawer's profile entry calls the router so) and edits the phone number, the
 * mailing address and the consent decision;
 * with a business's activation code the profile links the business; from the drawer (the toolbar's control opens it),
 * the referrals screen shows the invite the server configures, whose copied link (Branch's) names the referrer, and Back
 * returns to the map.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileJobTest {
    private val server = BackendStandIn.start(8080)

    @After
    fun stop() = server.stop()

    private fun driver() = StartedApp.driver(server.state)

    /** Signs the driver in, opens the profile and types [number] into its phone field; returns the save button. */
    private fun editPhone(number: String): Pair<SettingsFragment, View> {
        val (launcher, next) = StartedApp.launch()
        assertNull(StartedApp.signIn(launcher))
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        onMain { main.currentFragment as? CarsharingFragment }
        main.router.openProfileIfNeeded(main)
        // the map's late start may replace the screen, and before the registration steps come the router shows the landing
        // screen instead; the customer opens it again
        val profile = onMain { main.currentFragment as? SettingsFragment ?: null.also { main.router.openProfileIfNeeded(main) } }
        val card = onMain { profile.view?.findViewById<SettingsEditUserInfoCardView>(R.id.settings_edit_user_info) }
        val phone = card.findViewById<ValidatingEditText>(R.id.phone)
        onMain { phone.text.takeIf { it.isNotEmpty() } }
        phone.editText.setText(number)
        return profile to onMain { profile.view?.findViewById<View>(R.id.settings_save_changes_button)?.takeIf { it.visibility == View.VISIBLE } }
    }

    @Test
    fun changedPhoneNumberAddressAndConsentAreSavedToTheServer() {
        val (profile, save) = editPhone("5105550123")
        profile.requireView().findViewById<ValidatingEditText>(R.id.address).editText.setText("1 Broadway, Oakland, CA 94607")
        // the consent option decided at sign-up is shown with its decision, and changed
        val option = onMain { profile.view?.findViewById<CheckBox>(R.id.policy_checkbox) }
        assertEquals(listOf(false, "GIG may e-mail me news and offers."), listOf(option.isChecked,
            profile.requireView().findViewById<TextView>(R.id.policy_description).text.toString()))
        option.performClick()
        save.performClick()
        // the save is done (its address step too) when the screen hides the button
        onMain { save.takeIf { it.visibility == View.GONE } }
        assertEquals("+15105550123", driver()["phone_number"])
        assertEquals("1 Broadway, Oakland, CA 94607", driver()["mailing_address_display"])
        assertEquals(true, onMain { synchronized(server.state) { server.state.consentDecisions[driver()["id"]]?.get(1L) } })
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

    @Test
    fun activationCodeLinksTheBusinessProfile() {
        synchronized(server.state) { server.state.settings["business_to_business_flow"] = true }
        val (profile, _) = editPhone("5105550123")
        profile.requireView().findViewById<ValidatingEditText>(R.id.invite_code).editText.setText("ACME-2024")
        profile.requireView().findViewById<View>(R.id.settings_save_changes_button).performClick()
        @Suppress("UNCHECKED_CAST")
        val business = onMain { synchronized(server.state) { driver()["business_entity"] as Map<String, Any?>? } }
        assertEquals("Acme Logistics", business["legal_name"])
        assertEquals("HYBRID", driver()["profile_type"])
    }

    @Test
    fun referralsFromTheDrawerShowTheConfiguredInviteWhoseCopiedLinkNamesTheReferrer() {
        // a driver with a paid trip may invite; the app starts from its launcher, which starts Branch's session
        synchronized(server.state) { driver()["num_of_paid_drives"] = 1 }
        val (launcher, next) = StartedApp.launch(picker = StartedApp::fromTheLauncher)
        assertNull(StartedApp.signIn(launcher))
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        onMain { main.currentFragment as? CarsharingFragment }
        // the toolbar's menu control opens the drawer
        val toggle = arrayListOf<View>().also { main.findViewById<Toolbar>(R.id.toolbar).findViewsWithText(it, main.getString(R.string.drawer_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }
        // (this host draws no frames, whose drawing slides the drawer)
        fun drawerOpen(open: Boolean) = onMain { main.findViewById<DrawerLayout>(R.id.drawer_layout).also { it.computeScroll() }.takeIf { it.isDrawerOpen(GravityCompat.START) == open } }
        toggle.single().performClick()
        drawerOpen(true)
        val drawer = main.findViewById<NavigationView>(R.id.navigation_main).menu
        drawer.performIdentifierAction(R.id.nav_refer_a_friend, 0)
        // as with the profile, a later screen of the router may replace it; the driver opens it again
        val screen = onMain { (main.currentFragment as? ReferAFriendFragment ?: null.also { drawer.performIdentifierAction(R.id.nav_refer_a_friend, 0) })?.view }
        // the credits are the configured ones
        val invite = screen.findViewById<TextView>(R.id.tv_instruction_referee)
        onMain { invite.text.takeIf { it.isNotEmpty() } }
        assertEquals(main.getString(R.string.refer_a_friend_invite_a_friend_eligible_text, "$10", "$20"), invite.text.toString())
        // "Invite friends" opens Branch's share sheet; its "Copy link" copies the link Branch made for the driver's referral
        screen.findViewById<View>(R.id.btn_send_referral).performClick()
        val copy = onMain { StartedApp.inDialog("\tCopy link") }
        (copy.parent as ListView).let { it.performItemClick(copy, it.getPositionForView(copy), 0) }
        val clipboard = main.getSystemService(ClipboardManager::class.java)
        assertEquals("${server.tlsBaseUrl}/referral/${driver()["id"]}/1", onMain { clipboard.primaryClip?.getItemAt(0)?.text }.toString())

        // the entry closed the drawer; Back returns to the map
        drawerOpen(false)
        main.onBackPressed()
        onMain { main.currentFragment as? CarsharingFragment }
        assertEquals(0, main.supportFragmentManager.backStackEntryCount)
    }
}
