package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Data object for a single [VehicleConditionLocation] returned with the vehicle condition choices
 *
 * @hide
 */
data class VehicleConditionLocation(
	/** The ID of the location. */
	@Expose
	@SerializedName("id")
	val id: String,
	/** The name of the location. This is in a format that the apps should see to localize its display for the end user. */
	@Expose
	@SerializedName("name")
	val name: String?,
	/**
	 * The name of the location translated into human-readable strings. This is the same as the name of the location, but
	 * this one does not require parsing for the right locale.
	 */
	@Expose
	@SerializedName("name_display")
	val nameDisplay: String?,
	/** The internationalization key for the name of the location. */
	@Expose
	@SerializedName("i18n_key")
	val i18nKey: String?,
	/** The list of condition type objects that define what types of conditions can be defined for this location. */
	@Expose
	@SerializedName("condition_types")
	val conditionTypes: List<VehicleConditionType>?,
	/** The URL to the image of the location. */
	@Expose
	@SerializedName("image_url")
	val imageUrl: String?,
	/** The list of sublocations defined for this location. */
	@Expose
	@SerializedName("sublocations")
	val subLocations: List<VehicleConditionSubLocation>?
)
