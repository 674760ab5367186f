package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The server's password rules, from the settings; a missing value means the app's default. */
data class PasswordPolicy(
    @Expose
    @SerializedName("lowercase_character_required")
    val isLowercaseCharacterRequired: Boolean?,

    @Expose
    @SerializedName("uppercase_character_required")
    val isUppercaseCharacterRequired: Boolean?,

    @Expose
    @SerializedName("numeric_character_required")
    val isNumericCharacterRequired: Boolean?,

    @Expose
    @SerializedName("special_character_required")
    val isSpecialCharacterRequired: Boolean?,

    @Expose
    @SerializedName("number_of_previous_passwords_to_differ_from")
    val numberOfPreviousPasswordsToDifferFrom: Int?,

    @Expose
    @SerializedName("maximum_number_of_characters")
    val maximumNumberOfCharacters: Int?,

    @Expose
    @SerializedName("minimum_number_of_characters")
    val minimumNumberOfCharacters: Int?
)
