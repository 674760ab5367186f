package app.viewmodel

import android.os.Looper
import app.util.AppConfig
import app.viewmodel.TenantSelectorViewModel.TenantState
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lordedex.api.impl.utils.MassivSharedPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStandIn

/** The agency picker: a typed agency code finds its tenant in Firestore (the stand-in) and is remembered; an unknown one is refused. */
@RunWith(RobolectricTestRunner::class)
class TenantSelectorTest {
    private val server = BackendStandIn.start(0)

    @After
    fun stop() = server.stop()

    private fun settled(viewModel: TenantSelectorViewModel): TenantState {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            viewModel.state.value?.takeIf { it is TenantState.Ready || it is TenantState.ShowError }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun aCodeTypedWithSpacesAndCapitalsFindsTheTenantAndIsRemembered_anUnknownCodeIsRefused() {
        val app = RuntimeEnvironment.getApplication()
        AppConfig.loadFromResources(app)
        val firebase = FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1")
            .setApiKey("key").setProjectId("gig").setDatabaseUrl(server.baseUrl).build(), "tenants")
        val preferences = MassivSharedPreferences(app)
        val viewModel = TenantSelectorViewModel(preferences, FirebaseAuth.getInstance(firebase), FirebaseFirestore.getInstance(firebase))

        viewModel.selectTenant(" G i G ")
        assertEquals(TenantState.Ready, settled(viewModel))
        assertEquals("gig", preferences.getString("user_selected_tenant", null))

        viewModel.selectTenant("nowhere")
        assertTrue(settled(viewModel) is TenantState.ShowError)
    }
}
