/*
 * Switches the app to a requested market and loads its carsharing data, reporting through a
 * callback whether a switch happened. If the market is already current it reports a reset at once;
 * otherwise it clears available vehicles, fetches stations first for SCHEDULED or MIXED markets,
 * then fetches the market's services, recreates vehicle observables for their ids, initializes
 * carsharing and makes the market current. Every request in this chain is added to one shared
 * composite request, so each load cancels the previous chain before starting.
 */
package carsharing.market

import app.availability.AvailableVehicleManager
import com.lordedex.api.domain.CompositeRequest
import com.lordedex.api.domain.plusAssign
import com.lordedex.api.impl.enums.MarketType
import com.lordedex.api.impl.events.firebase.MutableFirebaseObservables
import com.lordedex.api.impl.responses.Market
import com.lordedex.api.interfaces.Carsharing
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Lordedex

class LoadCarsharingDataForMarketUseCase(
    private val lordedex: Lordedex,
    private val carsharing: Carsharing,
    private val availableVehiclesManager: AvailableVehicleManager
) {

    /**
     * Holds the stations, services and initialize requests of the running load, so cancelLoading
     * can cancel them together.
     */
    private val compositeRequest = CompositeRequest()

    fun cancelLoading() {
        compositeRequest.cancel(true)
    }

    fun load(
        market: Market,
        `catch`: (e: Error) -> Unit,
        complete: (marketLoadStatus: MarketLoadStatus) -> Unit
    ) {
        // Cancels the previous load's requests before any new ones are added to the shared
        // composite.
        cancelLoading()

        val currentMarket = lordedex.currentMarketIfAvailable
        // The same id as the current market means nothing is reloaded; available vehicles are left
        // untouched and the caller gets MarketLoadReset.
        if (currentMarket != null && currentMarket.id == market.id) {
            complete(MarketLoadStatus.MarketLoadReset)
        } else {
            availableVehiclesManager.clear()

            // A market type other than SCHEDULED, MIXED or ON_DEMAND matches neither branch, so
            // nothing is loaded and complete is not called.
            if (market.marketType == MarketType.SCHEDULED || market.marketType == MarketType.MIXED) {
                // Stations have to be loaded before the carsharing services of the market
                compositeRequest += lordedex.getStations(market = market, onError = `catch`) {
                    loadCarsharingServices(market, `catch`, complete)
                }
            } else if (market.marketType == MarketType.ON_DEMAND) {
                loadCarsharingServices(market, `catch`, complete)
            }
        }
    }

    private fun loadCarsharingServices(
        market: Market,
        onError: (e: Error) -> Unit,
        complete: (marketLoadStatus: MarketLoadStatus) -> Unit
    ) {
        compositeRequest += lordedex.getCarsharingServicesForMarket(
            market = market,
            onError = onError,
            onSuccess = { result ->
                val services = result.orEmpty().filterNotNull().toSet()
                val serviceIds: List<Long> = services.map { it.id }
                MutableFirebaseObservables.mutableVehicleObservables.forEach { it.recreateObservable(serviceIds) }

                // Market that was active before the switch, reported to the caller
                val previousMarket = lordedex.currentMarketIfAvailable

                compositeRequest += carsharing.initialize(services, onError = onError) {
                    // The market becomes current only inside initialize's success callback, after
                    // previousMarket was read, so MarketLoaded carries the market active before
                    // this switch, or null if there was none.
                    lordedex.setCurrentMarket(market)
                    complete(MarketLoadStatus.MarketLoaded(previousMarket))
                }
            }
        )
    }

    /**
     * MarketLoadReset means the requested market was already current; MarketLoaded means a switch
     * happened and holds the prior market.
     */
    sealed class MarketLoadStatus {
        object MarketLoadReset : MarketLoadStatus()
        class MarketLoaded(val market: Market?) : MarketLoadStatus()
    }
}
