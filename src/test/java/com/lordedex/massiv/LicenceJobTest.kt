package com.lordedex.massiv

import android.Manifest
import android.content.Intent
import android.view.View
import app.injection.ComponentHolder
import com.gigcarshare.R
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.MainActivity
import com.lordedex.massiv.activity.StartedApp
import com.lordedex.massiv.activity.StartedApp.onMain
import com.lordedex.massiv.ui.registration.identityverification.manual.DocumentSpecificationParcel
import com.lordedex.massiv.ui.registration.identityverification.manual.ManualIdentityVerificationActivity
import license.verification.DriverLicenseViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.BackendStandIn

/**
 * A signed-in customer takes the manual identity verification: the stand-in names both sides of the driver's licence,
 * each is photographed with the camera stand-in and uploaded, and the final step submits them; the stand-in then holds
 * both photos and the customer's verification is pending review ("processing").
 */
@RunWith(RobolectricTestRunner::class)
class LicenceJobTest {
    private val server = BackendStandIn.start(8080)

    @After
    fun stop() = server.stop()

    @Test
    fun manualVerificationUploadsBothLicencePhotosAndLeavesThemPendingReview() {
        val app = RuntimeEnvironment.getApplication()
        val (launcher, next) = StartedApp.launch(Manifest.permission.CAMERA)
        // the launcher starts the SDK and hands on to MainActivity; MainActivity is not built here, because it routes a
        // signed-in customer to the carsharing screen, which fails on attach until its job (DamageButtonClickListener) is in
        assertEquals(MainActivity::class.java.name, next.component?.className)

        // sign in (the SDK call the sign-in screen makes)
        StartedApp.signIn(launcher)
        assertTrue(Lordedex.getInstance().isCustomerLoggedIn())

        // the documents the server asks for, loaded as the licence step does, open the manual verification
        val licence: DriverLicenseViewModel = (app as ComponentHolder).component().verificationComponent()
        licence.loadDocumentSpecifications()
        val documents = onMain { (licence.stateLiveData.value as? DriverLicenseViewModel.ViewState.DocumentsLoaded)?.documents }
        val intent: Intent = ManualIdentityVerificationActivity.createIntent(launcher,
            documents.map { DocumentSpecificationParcel(it.id, it.photoType, it.displayName, it.required) }, "Step 3 of 4")
        val controller = Robolectric.buildActivity(ManualIdentityVerificationActivity::class.java, intent).setup()
        val miv = controller.get()

        // two photos: take each with the camera, use it (upload), then submit on the final step
        repeat(2) {
            onMain { miv.findViewById<View>(R.id.btnTakePhoto)?.takeIf { it.visibility == View.VISIBLE } }.performClick()
            // a required side cannot be skipped: without its photo there is nothing to upload and no way on
            assertEquals(View.GONE, miv.findViewById<View>(R.id.btnSkip).visibility)
            onMain { miv.findViewById<View>(R.id.btnSave)?.takeIf { it.visibility == View.VISIBLE } }.performClick()
        }
        onMain { miv.findViewById<View>(R.id.submitButton) }.performClick()
        onMain { if (miv.isFinishing) true else null }

        val driver = StartedApp.driver(server.state)
        val uploaded = (driver["identity_documents"] as List<*>).map { (it as Map<*, *>)["document_specification_id"] }
        assertEquals(listOf("license-front", "license-back"), uploaded)
        assertTrue((driver["identity_documents"] as List<*>).all { ((it as Map<*, *>)["document_image"] as String).startsWith("file:") })
        assertEquals("processing", driver["identity_verification_status"])
    }
}
