package app.verification

import com.lordedex.api.interfaces.Error
import com.lordedex.massiv.util.ErrorHandler.ErrorMessageIds

/** The result of checking a device's second-factor (MFA) code. */
sealed class VerificationState {
    object Verified : VerificationState()
    class Failed(val error: Error, val message: ErrorMessageIds) : VerificationState()
}
