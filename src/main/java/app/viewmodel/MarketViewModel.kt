/*
 * Exposes the selected market as LiveData and lets callers drop an on-demand current market from
 * the lordedex client, reporting the result as a MarketSelected state.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lordedex.api.impl.enums.MarketType
import com.lordedex.api.impl.responses.Market
import com.lordedex.api.interfaces.Lordedex

class MarketViewModel(private val lordedex: Lordedex) : BaseViewModel2() {

    sealed class MarketState {
        class MarketSelected(val market: Market?) : MarketState()
    }

    private val _marketState = MutableLiveData<MarketState>()

    val marketState: LiveData<MarketState>
        get() = _marketState

    fun clearOnDemandMarket() {
        val currentMarket = lordedex.currentMarketIfAvailable

        // A null current market fails this check, so nothing is cleared and the else branch posts
        // MarketSelected(null).
        if (currentMarket?.marketType == MarketType.ON_DEMAND) {
            lordedex.clearCurrentMarket()
            _marketState.postValue(MarketState.MarketSelected(null))
        } else {
            _marketState.postValue(MarketState.MarketSelected(currentMarket))

        }
    }
}
