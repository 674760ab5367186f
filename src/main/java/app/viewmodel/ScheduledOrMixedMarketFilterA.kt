package app.viewmodel

import com.lordedex.api.impl.responses.Market

class ScheduledOrMixedMarketFilterA(private val viewModel: StationsViewModel) :
    (Market) -> Boolean {
    override fun invoke(m: Market): Boolean {
        return viewModel.isMarketScheduledOrMixedPredicate(m)
    }
}
