package app.manualverification

import androidx.annotation.StringRes

/** The texts the manual identity verification shows and reports, by resource id. */
interface ManualVerificationHelper {
    fun getString(@StringRes id: Int): String
}
