/*
 * Market predicate: null returns false without touching the view model, otherwise the view model's
 * isScheduledMarket decides.
 */
package app.viewmodel

import com.lordedex.api.impl.responses.Market
import viewmodel.StationsViewModel

class ScheduledOrMixedMarketFilterA(private val viewModel: StationsViewModel) :
    (Market?) -> Boolean {
    override fun invoke(m: Market?): Boolean {
        return m != null && viewModel.isScheduledMarket(m)
    }
}
