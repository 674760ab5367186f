/*
 * Places one text-label marker per market on the Google map at construction and then shows, hides
 * or removes them through the MarketCallback methods. Every label bitmap comes from one shared
 * IconGenerator that uses a custom layout and text style. Each marker carries its Market as its
 * tag, so later lookups match markets by id. Hiding only changes visibility, while clear() removes
 * the markers from the map, after which show and hide calls find nothing.
 */
package app.map

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import com.gigcarshare.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.lordedex.api.impl.responses.Market
import app.controllers.MarketCallback
import com.google.maps.android.ui.IconGenerator

class MarketMarkers(
        context: Context,
        googleMap: GoogleMap,
        markets: List<Market>
) : MarketCallback {
    /**
     * Inflating with a null root triggers a lint warning; the root's layout params from the XML
     * are ignored here.
     */
    @SuppressLint("InflateParams")
    private val labelFactory = IconGenerator(context).apply {
        val view = LayoutInflater.from(context).inflate(R.layout.marker_market_text, null, false)
        // With no background, the icon is the styled text alone, without the generator's default
        // bubble.
        setBackground(null)
        setTextAppearance(R.style.MarketTextAppearance)
        setContentView(view)
    }

    private val markers = mutableListOf<Marker>()

    init {
        markets.forEach { market ->
            market?.let {
                MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(labelFactory.makeIcon(market.displayName)))
                        .position(LatLng(market.position.latitude, market.position.longitude))
                        .zIndex(RentalMapController.MarkerLayer.MARKET.zIndex)
                        .let { googleMap.addMarker(it) }
                        ?.let {
                            // findMarker depends on this tag and casts it back to Market.
                            it.tag = market
                            it.hideInfoWindow()
                            markers += it
                        }
            }
        }
    }

    /**
     * Matches by id rather than by instance, so a different Market object with the same id still
     * finds its marker; returns null if none matches.
     */
    private fun findMarker(market: Market): Marker? = markers.find {
        (it.tag as Market).id == market.id
    }

    override fun showMarket(market: Market) {
        findMarker(market)?.let { marker ->
            marker.isVisible = true
        }
    }

    override fun showAll() {
        markers.forEach { marker ->
            marker.isVisible = true
        }
    }

    override fun hideMarket(market: Market) {
        findMarker(market)?.let { marker ->
            marker.isVisible = false
        }
    }

    override fun clear() {
        markers.forEach {
            it.remove()
        }

        // Emptying the list after removal keeps later calls from touching markers already gone
        // from the map.
        markers.clear()
    }

    override fun hideAll() {
        markers.forEach {
            it.isVisible = false
        }
    }
}
