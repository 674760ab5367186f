package navigation

import androidx.fragment.app.Fragment
import com.lordedex.api.domain.verification.model.DocumentSpecification
import com.lordedex.massiv.ui.registration.identityverification.manual.DocumentSpecificationParcel
import com.lordedex.massiv.ui.registration.identityverification.manual.ManualIdentityVerificationActivity

/** Request code under which [ManualIdentityVerificationActivity] answers the fragment that started it. */
const val DOCUMENT_CAPTURE_REQUEST_CODE = 300

/** Opens the manual identity verification, which takes a photo of each of [documents] and submits them. */
fun startDocumentCapture(fragment: Fragment, documents: List<DocumentSpecification>, stepInformation: String?) {
    val parcels = documents.map { DocumentSpecificationParcel(it.id, it.photoType, it.displayName, it.required) }
    fragment.startActivityForResult(
        ManualIdentityVerificationActivity.createIntent(fragment.requireContext(), parcels, stepInformation), DOCUMENT_CAPTURE_REQUEST_CODE
    )
}
