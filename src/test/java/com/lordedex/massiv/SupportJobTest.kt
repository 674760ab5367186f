package com.lordedex.massiv

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gigcarshare.R
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.activity.StartedApp.onMain
import com.lordedex.massiv.fragment.ContactSupportBottomSheet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendStandIn

/** A signed-in customer asks for support and is offered a call to the support number the backend serves. */
@RunWith(RobolectricTestRunner::class)
class SupportJobTest {
    private val server = BackendStandIn.start(8080)

    @After
    fun stop() = server.stop()

    /** Starts the app from its launcher with the driver signed in (the sign-in job's screen signs in the same way). */
    private fun signedIn(): MainActivity {
        val (launcher, next) = StartedApp.launch()
        assertNull(StartedApp.signIn(launcher))
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val logout = main.findViewById<View>(R.id.menu_logout)
        onMain { if (logout.visibility == View.VISIBLE) true else null }
        return main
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
}
