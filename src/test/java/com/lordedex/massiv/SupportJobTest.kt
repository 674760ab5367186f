package com.lordedex.massiv

import android.Manifest
import android.app.NotificationManager
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gigcarshare.R
import com.google.firebase.messaging.RemoteMessage
import com.lordedex.massiv.activity.AgencySelectorActivity
import com.lordedex.massiv.activity.AppflowActivity
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.activity.StartedApp.onMain
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.impl.utils.geofence.GeofenceHelperImpl
import com.lordedex.massiv.fragment.AppNotificationFragment
import com.lordedex.massiv.fragment.ContactSupportBottomSheet
import com.lordedex.massiv.fragment.EnvironmentSwitchDialog
import com.lordedex.massiv.service.LordedexMessagingService
import com.lordedex.massiv.util.CustomUrlHelper
import org.junit.After
import androidx.appcompat.app.AlertDialog
import app.environment.EnvironmentPreferences
import com.jakewharton.processphoenix.ProcessPhoenix
import environment.Environment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStandIn

/**
 * Support and notices: a signed-in customer asks for support and is offered a call to the support number the backend
 * serves; a push message becomes a notification that opens the launcher; in the developer tools, choosing the local
 * environment signs out and restarts into it, and a custom server URL that does not answer is refused.
 */
@RunWith(RobolectricTestRunner::class)
class SupportJobTest {
    private val server = BackendStandIn.start(8080)

    @After
    fun stop() = server.stop()

    private lateinit var started: ActivityController<MainActivity>

    /** Starts the app from its launcher with the driver signed in (the sign-in job's screen signs in the same way). */
    private fun signedIn(): MainActivity {
        val (launcher, next) = StartedApp.launch()
        assertNull(StartedApp.signIn(launcher))
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().also { started = it }.get()
        val logout = main.findViewById<View>(R.id.menu_logout)
        onMain { if (logout.visibility == View.VISIBLE) true else null }
        return main
    }

    @Test
    fun enteringAGeofenceShowsItsNotice() {
        // in Oakland, whose service's geofences the app holds once it has the market's services
        StartedApp.inOakland()
        val main = signedIn()
        // Play services hands the entered geofence to GeofenceTransitionsIntentService, which passes it on so (once the
        // app holds the served geofences)
        val notice = onMain { main.supportFragmentManager.findFragmentByTag(AppNotificationFragment::class.java.simpleName)?.view
            ?: null.also { GeofenceHelperImpl.handleGeofenceTransitionEnter(main, "1") } }
        // with its image, which the backend serves
        val image = onMain { notice.findViewById<ImageView>(R.id.app_notification_image).drawable as BitmapDrawable? }
        assertEquals(320, image.bitmap.width)
    }

    @Test
    fun supportOffersACallToTheServedNumber() {
        val main = signedIn()
        main.router.openSupport(main, true)
        val sheet = onMain { main.supportFragmentManager.findFragmentByTag("CONTACT_SUPPORT") as ContactSupportBottomSheet? }
        val list = onMain { sheet.view?.findViewById<RecyclerView>(R.id.rv_contact_support_list)?.takeIf { it.childCount == 2 } }
        val options = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_contact_support_type).text.toString() }
        assertEquals(listOf("15105550199", ""), options.map { it.filter(Char::isDigit) })
        assertEquals(main.getString(R.string.cancel), options[1])
    }

    @Test
    fun afterARotationTheSupportSheetsCancelStillClosesIt() {
        val main = signedIn()
        main.router.openSupport(main, true)
        onMain { main.supportFragmentManager.findFragmentByTag("CONTACT_SUPPORT")?.view }
        // the phone turns: the activity is made again and its fragment manager restores the sheet
        val turned = started.recreate().get()
        val list = onMain { turned.supportFragmentManager.findFragmentByTag("CONTACT_SUPPORT")?.view?.findViewById<RecyclerView>(R.id.rv_contact_support_list)?.takeIf { it.childCount == 2 } }
        list.getChildAt(1).performClick()
        onMain { if (turned.supportFragmentManager.findFragmentByTag("CONTACT_SUPPORT") == null) true else null }
    }

    @Test
    fun pushMessageBuildsANotificationThatOpensTheLauncher() {
        val (launcher, _) = StartedApp.launch(Manifest.permission.POST_NOTIFICATIONS)
        val service = Robolectric.buildService(LordedexMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1") // what FCM sets on a notification message
            putString("gcm.notification.title", "Your car is ready")
            putString("gcm.notification.body", "Unlock it within 15 minutes.")
        }))
        val shown = shadowOf(launcher.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Unlock it within 15 minutes.", shown.extras.getString("android.text"))
        assertEquals(AppflowActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component?.className)
    }

    @Test
    fun choosingTheLocalEnvironmentSignsOutAndRestartsIntoIt() {
        val main = signedIn()
        EnvironmentSwitchDialog().show(main.supportFragmentManager, "environments")
        val list = onMain { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView?.takeIf { it.adapter?.count == Environment.values().size } }
        list.performItemClick(null, Environment.DARWIN1QA.ordinal, 0)
        val restart = onMain { shadowOf(main.application).nextStartedActivity?.takeIf { it.component?.className == ProcessPhoenix::class.java.name } }
        assertFalse(Lordedex.getInstance().isCustomerLoggedIn())
        assertEquals(Environment.DARWIN1QA, EnvironmentPreferences.getInstance(main).currentEnvironment())
        // the new process starts from the launcher again
        @Suppress("DEPRECATION")
        val next = restart.getParcelableArrayListExtra<android.content.Intent>("phoenix_restart_intents")!!.single()
        assertEquals(AgencySelectorActivity::class.java.name, next.component?.className)
    }

    @Test
    fun customUrlThatDoesNotAnswerIsRefused() {
        val main = signedIn()
        CustomUrlHelper.validateCustomUrl("http://127.0.0.1:9", main)
        val dialog = onMain { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<TextView>(android.R.id.message) != null } }
        assertEquals(main.getString(R.string.custom_url_invalid_label), dialog.findViewById<TextView>(android.R.id.message).text.toString())
    }
}
