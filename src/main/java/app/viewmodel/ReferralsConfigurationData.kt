/*
 * Pairs a referrals configuration with an error; ReferralsViewModel fills exactly one of them.
 */
package app.viewmodel

import com.lordedex.api.impl.responses.ReferralsConfiguration

data class ReferralsConfigurationData(
    val referralsConfiguration: ReferralsConfiguration? = null,
    val error: com.lordedex.api.interfaces.Error? = null
)
