package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Data object for a single [VehicleConditionSubLocation] returned with the vehicle condition choices
 *
 * @hide
 */
data class VehicleConditionSubLocation(
	/** The ID of the sublocation. */
	@Expose
	@SerializedName("id")
	val id: String,
	/** The name of the sublocation. This is in a format that the apps should see to localize its display for the end user. */
	@Expose
	@SerializedName("name")
	val name: String?,
	/**
	 * The name of the sublocation translated into human-readable strings. This is the same as the name of the sublocation, but
	 * this one does not require parsing for the right locale.
	 */
	@Expose
	@SerializedName("name_display")
	val display: String,
	/** The internationalization key for the name of the sublocation. */
	@Expose
	@SerializedName("i18n_key")
	val i18nKey: String
)
