package app.privacy

import com.lordedex.api.impl.responses.PrivacyOption

object PrivacyOptionUtils {
    // the privacy header goes when every option is one the policy view leaves out
    @JvmStatic
    fun shouldHideHeader(options: List<PrivacyOption>) = options.all { it.hidePrivacyOption }
}
