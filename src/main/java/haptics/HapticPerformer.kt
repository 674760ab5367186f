package haptics

import android.view.HapticFeedbackConstants
import android.view.View

/** Maps logical haptic codes to framework feedback on a specific View. */
class HapticPerformer(private val view: View) : HapticFeedback {

    override fun perform(code: Int) {
        val codes = HapticUtils.codes
        if (HapticUtils.isEqual(code, codes.primaryCode)) {
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        } else if (HapticUtils.isEqual(code, codes.secondaryCode)) {
            view.performHapticFeedback(HapticFeedbackConstants.TEXT_HANDLE_MOVE)
        }
    }
}
