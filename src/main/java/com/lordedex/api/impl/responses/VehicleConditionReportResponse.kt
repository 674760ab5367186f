package com.lordedex.api.impl.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Data object for a [VehicleConditionReport] being serialized and deserialized to and from the API
 *
 * @hide
 */
data class VehicleConditionReportResponse(
	/** The ID of the rental. */
	@Expose
	@SerializedName(value = "rental", alternate = ["rental_id"])
	internal val rentalId: Long = 0,
	/** The date time string when the report was recorded. */
	@Expose
	@SerializedName("app_reported_date_time")
	internal val appReportedDateTime: String? = null,
	/** The user's notes and comments regarding the reported condition. */
	@Expose
	@SerializedName("description")
	val description: String?,
	/** The latitude of where the report was generated. */
	@Expose
	@SerializedName("lat")
	internal val lat: Double? = null,
	/** The longitude of where the report was generated. */
	@Expose
	@SerializedName("lng")
	internal val lng: Double? = null,
	/** Whether the condition was reported during a rental. */
	@Expose
	@SerializedName("occurred_during_rental")
	val occurredDuringRental: Boolean,
	/** The date time string when the user reported the condition. */
	@Expose
	@SerializedName("user_reported_date_time")
	val userReportedDateTime: String?,
	/** The latlng data of where the report was generated. */
	@Expose
	@SerializedName("user_reported_geolocation")
	val userReportedGeolocation: String?,
	/** The list of individual vehicle conditions reported. */
	@Expose
	@SerializedName("vehicle_conditions")
	val vehicleConditions: List<VehicleCondition>?
)
