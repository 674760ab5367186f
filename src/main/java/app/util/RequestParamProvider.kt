package app.util

/** The values the app sends with its requests; the locale the server answers in. */
object RequestParamProvider {
    @JvmStatic
    fun current(): String = LanguageHelper.getLanguage()
}
