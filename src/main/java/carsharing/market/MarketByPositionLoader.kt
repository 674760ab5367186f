package carsharing.market

import com.google.android.gms.maps.model.LatLng
import com.lordedex.api.impl.enums.MarketType
import com.lordedex.api.impl.responses.Market
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Request
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.utils.NearestMarket

class MarketByPositionLoader(
    private val lordedex: Lordedex,
    private val loadCarsharingDataForMarketUseCase: LoadCarsharingDataForMarketUseCase
) {
    private val activeRequests: MutableList<Request> = mutableListOf()

    fun cancelRequests() {
        activeRequests.forEach { it.cancel(true) }
        loadCarsharingDataForMarketUseCase.cancelLoading()
    }

    fun loadNearestMarket(
        param: Param,
        `catch`: (e: Error) -> Unit,
        complete: (nearestMarketResult: NearestMarketResult) -> Unit
    ) {
        cancelRequests()

        activeRequests.add(
            lordedex.getNearestMarketByPosition(latLng = param.userLocation, onError = `catch`) { nearestMarket ->
                nearestMarket ?: return@getNearestMarketByPosition
                if (nearestMarket.mode == NearestMarket.CustomerMarketPositionMode.CUSTOMER_INSIDE) {
                    if (param.currentMapViewType == MapViewType.ON_DEMAND && nearestMarket.market.marketType == MarketType.SCHEDULED) {
                        complete(NearestMarketResult.CustomerInScheduledRentalMarket(nearestMarket.market))
                    } else if (param.currentMapViewType == MapViewType.STATIONS && nearestMarket.market.marketType == MarketType.ON_DEMAND) {
                        complete(NearestMarketResult.CustomerInOnDemandMarket(nearestMarket.market))
                    } else {
                        loadCarsharingDataForMarketUseCase.load(market = nearestMarket.market, `catch` = `catch`) { result ->
                            if (result is LoadCarsharingDataForMarketUseCase.MarketLoadStatus.MarketLoaded) {
                                complete(NearestMarketResult.CustomerInLocalMarketReloaded(result.market))
                            } else if (result == LoadCarsharingDataForMarketUseCase.MarketLoadStatus.MarketLoadReset) {
                                complete(NearestMarketResult.CustomerInLocalMarket)
                            }
                        }
                    }
                } else if (lordedex.currentMarketIfAvailable != null) {
                    complete(NearestMarketResult.CustomerOutsideWithMarket)
                } else {
                    complete(NearestMarketResult.CustomerOutsideWithoutMarket)
                }
            }
        )
    }

    sealed class NearestMarketResult {
        data class CustomerInOnDemandMarket(val nearestMarket: Market) : NearestMarketResult()
        data class CustomerInScheduledRentalMarket(val nearestMarket: Market) : NearestMarketResult()
        data class CustomerInLocalMarketReloaded(val market: Market?) : NearestMarketResult()
        object CustomerInLocalMarket : NearestMarketResult()
        object CustomerOutsideWithMarket : NearestMarketResult()
        object CustomerOutsideWithoutMarket : NearestMarketResult()
    }

    enum class MapViewType {
        ON_DEMAND, STATIONS
    }

    data class Param(val userLocation: LatLng, val currentMapViewType: MapViewType)
}
