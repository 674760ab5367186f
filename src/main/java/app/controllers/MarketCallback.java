package app.controllers;

import com.lordedex.api.impl.responses.Market;

/** The market labels on the map ({@code app.map.MarketMarkers}), shown or hidden by market. */
public interface MarketCallback {
    void showMarket(Market market);

    void showAll();

    void hideMarket(Market market);

    void clear();

    void hideAll();
}
