package com.lordedex.api.impl.responses

import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lordedex.api.data.network.geojson.Geometry
import com.lordedex.api.utils.latLngs
import com.lordedex.api.domain.verification.model.IdentityVerificationSystem
import com.lordedex.api.impl.enums.MarketType
import com.lordedex.api.impl.mapper.IdentityVerificationEnumMappersKt
import kotlinx.parcelize.Parcelize

/** A market (city or area) the service runs in, with its shape, rental mode and services. */
// No top-level declarations here: MarketKt.java already holds this file's facade class.
@Parcelize
data class Market(
    @Expose
    @SerializedName("id")
    val id: Long,

    @Expose
    @SerializedName("name")
    val name: String,

    @Expose
    @SerializedName("display_name")
    val displayName: String,

    @Expose
    @SerializedName("market_type")
    val marketType: MarketType,

    @Expose
    @SerializedName("preferred_rental_mode")
    val preferredRentalMode: MarketType?,

    @Expose
    @SerializedName("position")
    private val location: UserLocation,

    @Expose
    @SerializedName("service_ids")
    val serviceIds: List<Long>,

    @Expose
    @SerializedName("currency_prefix")
    val currencyPrefix: String?,

    @Expose
    @SerializedName("currency_suffix")
    val currencySuffix: String?,

    @Expose
    @SerializedName("identity_verification_system")
    internal val identityVerificationSystemString: String?,

    @Expose
    @SerializedName("geom")
    private val geoJsonGeometry: Geometry?
) : Parcelable {

    /** The same as [preferredRentalMode]; callers use both names. */
    val preferredMode: MarketType?
        get() = preferredRentalMode

    val identityVerificationSystem: IdentityVerificationSystem
        get() = IdentityVerificationEnumMappersKt.mapToIdentityVerificationSystem(identityVerificationSystemString)

    /** The market's centre; the server sends it as latitude and longitude, which the SDK's Gson reads only from @Expose fields. */
    val position: LatLng
        get() = LatLng(location.latitude, location.longitude)

    /** The outline of the market: the first ring of the first polygon, GeoJSON [lng, lat] turned into [LatLng]. */
    val geometryCoordinates: List<LatLng>
        get() = geoJsonGeometry?.let { latLngs(it) } ?: emptyList()

    /** The bounds of [geometryCoordinates], or null when the market has no shape. */
    val region: LatLngBounds?
        get() {
            val coordinates = geometryCoordinates
            if (coordinates.isEmpty()) return null
            val builder = LatLngBounds.builder()
            coordinates.forEach { builder.include(it) }
            return builder.build()
        }
}
