/*
 * Picks the market for a location: the first whose polygon contains it, marked inside, otherwise
 * the one whose position lies closest, marked outside.
 */
package com.lordedex.api.impl.networking.repository.market

import com.google.android.gms.maps.model.LatLng
import com.lordedex.api.impl.responses.Market
import com.lordedex.api.utils.NearestMarket
import com.lordedex.api.utils.isLocationInsidePolygon
import geo.GeoUtil

class MarketOperationsHelper {
    fun findNearestMarket(
        markets: List<Market>,
        latLng: LatLng,
    ): NearestMarket {
        for (market in markets) {
            if (market.geometryCoordinates.isLocationInsidePolygon(latLng)) {
                return NearestMarket(
                    market,
                    NearestMarket.CustomerMarketPositionMode.CUSTOMER_INSIDE,
                )
            }
        }

        // Starting at the largest double lets the first measured market win; the strict less-than
        // keeps the earlier market on ties, e.g. distances 5, 3, 3 pick the second.
        var distance = Double.MAX_VALUE
        var nearestMarket: NearestMarket? = null

        for (market in markets) {
            val currentDistance = GeoUtil.distanceBetween(latLng, market.position)

            if (currentDistance < distance) {
                nearestMarket = NearestMarket(
                    market,
                    NearestMarket.CustomerMarketPositionMode.CUSTOMER_OUTSIDE,
                )
                distance = currentDistance
            }
        }

        // Used only when no distance beat the start value; first() throws on an empty list.
        return nearestMarket ?: NearestMarket(
            markets.first(),
            NearestMarket.CustomerMarketPositionMode.CUSTOMER_OUTSIDE,
        )
    }
}
