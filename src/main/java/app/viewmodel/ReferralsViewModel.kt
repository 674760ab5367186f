/*
 * Fetches the referrals configuration and posts either the result or the error to referrals, as
 * one ReferralsConfigurationData per outcome.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.AppConfig
import com.lordedex.api.impl.responses.ReferralsConfiguration
import com.lordedex.api.interfaces.Lordedex

class ReferralsViewModel(application: Application, private val lordedex: Lordedex) : BaseViewModel(application) {

    private val referralsData = MutableLiveData<ReferralsConfigurationData>()
    val referrals: LiveData<ReferralsConfigurationData>
        get() = referralsData

    fun loadReferralsConfiguration() {
        // Both callbacks apply !!, so a null argument throws instead of being posted.
        lordedex.getReferralsConfiguration({ postError(it!!) }, { postConfiguration(it!!) })
    }

    /**
     * Returns the AppConfig.isBranchSDKEnabled flag and does not ask lordedex about login state.
     */
    fun isLoggedIn() :  Boolean = AppConfig.isBranchSDKEnabled

    private fun postConfiguration(configuration: ReferralsConfiguration) {
        referralsData.postValue(ReferralsConfigurationData(configuration, null))
    }

    override fun postError(e: com.lordedex.api.interfaces.Error) {
        referralsData.postValue(ReferralsConfigurationData(null, e))
    }
}
