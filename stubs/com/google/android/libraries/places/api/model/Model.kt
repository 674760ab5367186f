/* Stand-in for the Places SDK's model classes (see Places.kt): the members the location search calls. */
package com.google.android.libraries.places.api.model

import android.text.SpannableString
import android.text.style.CharacterStyle
import com.google.android.gms.maps.model.LatLng
import java.util.UUID

class AutocompletePrediction(
    val placeId: String,
    private val fullText: String,
    private val primaryText: String,
    private val secondaryText: String
) {
    /**
     * The style is ignored, whereas the Places SDK applies it to the parts of the text that match
     * the query.
     */
    fun getFullText(style: CharacterStyle?): SpannableString = SpannableString(fullText)
    fun getPrimaryText(style: CharacterStyle?): SpannableString = SpannableString(primaryText)
    fun getSecondaryText(style: CharacterStyle?): SpannableString = SpannableString(secondaryText)
}

class AutocompleteSessionToken private constructor(private val token: String) {
    override fun toString(): String = token

    companion object {
        @JvmStatic
        fun newInstance(): AutocompleteSessionToken = AutocompleteSessionToken(UUID.randomUUID().toString())
    }
}

class Place(val name: String?, val latLng: LatLng?) {
    enum class Field(val apiName: String) { LAT_LNG("geometry"), NAME("name") }
}
