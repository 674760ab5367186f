package app.viewmodel

import com.lordedex.massiv.util.RegistrationStepsManager.RegistrationStepInfo

/**
 * Callback taking a nullable registration step info list and ignoring it.
 */
object NoOpFleetListHandler : (ArrayList<RegistrationStepInfo>?) -> Unit {
    override fun invoke(registrationStepInfos: ArrayList<RegistrationStepInfo>?) {}
}
