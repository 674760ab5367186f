package app.util

import android.net.Uri

object UrlUtils {

    //Returns Uri with the given query parameters appended
    @JvmStatic
    fun buildURI(url: String, params: Map<String, String>): Uri {
        val builder = Uri.parse(url).buildUpon()
        for (entry in params) {
            builder.appendQueryParameter(entry.key, entry.value)
        }
        return builder.build()
    }

    //Returns the URL with the device language added as query parameter
    @JvmStatic
    fun buildLocalizedUrl(url: String) = buildURI(
        url,
        hashMapOf("language" to LanguageHelper.getLanguage())
    ).toString()
}
