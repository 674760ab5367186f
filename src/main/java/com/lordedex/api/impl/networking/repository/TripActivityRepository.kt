/*
 * Gives access to a customer's trips. Past and upcoming lists come from a paginated observable
 * that is built and asked for its first page straight away. One trip's detail and a receipt
 * request run as async requests, and their network work goes through one shared executor helper.
 * Callers get back a handle, and results or errors reach them only through the callbacks they pass
 * in.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.analytics.AnalyticsHandler
import com.lordedex.api.data.network.ApiGatewayUrlProvider
import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.observables.paginated.rental.PaginatedRentalObservableFactory
import com.lordedex.api.impl.responses.RentalDetail
import com.lordedex.api.impl.responses.Role
import com.lordedex.api.impl.responses.TripActivity
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.PaginatedObservable
import com.lordedex.api.interfaces.Request

class TripActivityRepository(
    private val createAsyncRequestFactory: CreateAsyncRequestFactory,
    private val paginatedRentalObservableFactory: PaginatedRentalObservableFactory,
    private val retrofitCalls: RetrofitCalls,
    analyticsHandler: AnalyticsHandler
) {

    /**
     * Built from the analytics handler and shared by both async calls: detail uses executeCall and
     * receipt uses executePostCall.
     */
    private val networkExecutorHelper = NetworkExecutorHelper(analyticsHandler)

    /**
     * Fetched from the provider singleton on every call rather than stored, so a receipt goes to
     * whatever URL the provider returns at send time.
     */
    private fun microserviceBaseUrl() = ApiGatewayUrlProvider.getInstance().provideUrl()

    fun getPastTripActivities(`catch`: (Error) -> Unit,
                              pageSize: Long,
                              includeHidden: Boolean,
                              includeSpecialProgram: Boolean,
                              update: (trips: List<TripActivity>?) -> Unit): PaginatedObservable<TripActivity> {
        // The fourth argument, true, is what sets this apart from the upcoming-trips query, which
        // passes false.
        val paginated =
            paginatedRentalObservableFactory.create(pageSize, includeHidden, includeSpecialProgram, true, `catch`, update)
        // The first page is requested before the observable is returned, so callers only call
        // next() for later pages.
        paginated.next()
        return paginated
    }

    fun getTripActivityDetail(resource: TripActivity,
                              `catch`: (Error) -> Unit,
                              complete: (RentalDetail) -> Unit): Request {
        return createAsyncRequestFactory.createAsyncRequest(
            `catch`,
            { complete(it) },
            {
                // The detail is looked up by the trip's id in the CUSTOMER role.
                networkExecutorHelper.executeCall(retrofitCalls.getRentalDetails(resource.id, Role.CUSTOMER))
            }
        )
    }

    fun getUpcomingTripActivities(`catch`: (Error) -> Unit,
                                  pageSize: Long,
                                  includeHidden: Boolean,
                                  includeSpecialProgram: Boolean,
                                  update: (rentals: List<TripActivity>) -> Unit): PaginatedObservable<TripActivity> {
        val paginated =
            paginatedRentalObservableFactory.create(pageSize, includeHidden, includeSpecialProgram, false, `catch`, update)
        // Starts the first page, as in the past-trips query.
        paginated.next()
        return paginated
    }

    fun sendReceipt(rental: RentalDetail,
                    `catch`: (Error) -> Unit,
                    complete: () -> Unit): Request {
        return createAsyncRequestFactory.createAsyncRequest(
            `catch`,
            { complete() },
            { networkExecutorHelper.executePostCall(retrofitCalls.sendReceipt(microserviceBaseUrl(), rental.id)) }
        )
    }
}
