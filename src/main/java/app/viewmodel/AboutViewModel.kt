/*
 * Exposes the about screen's link targets, read from lordedex settings, and fetches the logged-in
 * customer's privacy policy documents into documents as an AboutState stream. Observers see
 * Progress first, then Loaded, then Failed or Documents. Nothing is posted when no customer is
 * logged in.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gigcarshare.R
import com.lordedex.api.impl.responses.PrivacyPolicyDocument
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Lordedex

class AboutViewModel(application: Application, private val lordedex: Lordedex) : BaseViewModel(application) {

    sealed class AboutState {
        class Progress(val messageResId: Int) : AboutState()
        object Loaded : AboutState()
        class Failed(val error: Error): AboutState()
        class Documents(val documents: List<PrivacyPolicyDocument>): AboutState()
    }

    private val documentsData = MutableLiveData<AboutState>()
    val documents: LiveData<AboutState>
        get() = documentsData

    /**
     * Each URL getter reads settings at call time and throws through !! if lordedex.settings is
     * null.
     */
    val aboutPageUrl get() = lordedex.settings!!.aboutPageUrl
    val aboutPartnersUrl get() = lordedex.settings!!.aboutPartnersUrl
    val aboutPricesUrl get() = lordedex.settings!!.aboutPricesUrl
    val aboutCarsUrl get() = lordedex.settings!!.aboutCarsUrl
    val faqUrl get() = lordedex.settings!!.faqPageUrl
    val parkingFaqUrl get() = lordedex.settings!!.parkingFAQPageUrl

    fun loadPrivacyPolicies() {
        if (lordedex.isCustomerLoggedIn()) {
            documentsData.postValue(AboutState.Progress(R.string.progress_message_retrieving_policy_documents))
            lordedex.getPrivacyPolicyDocumentAgreements(null, { error ->
                documentsData.value = AboutState.Loaded
                documentsData.postValue(AboutState.Failed(error))
            }, { documents ->
                documentsData.value = AboutState.Loaded
                // With an empty document list nothing more is posted, and Loaded stays the final
                // state.
                if (documents.isNotEmpty()) {
                    documentsData.postValue(AboutState.Documents(documents))
                }
            })
        }
    }
}
