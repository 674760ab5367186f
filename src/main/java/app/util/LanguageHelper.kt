package app.util

import java.util.Locale

object LanguageHelper {

    /** The device's language as an ISO 639 code, e.g. "en". */
    @JvmStatic
    fun getLanguage(): String = Locale.getDefault().language
}
