/*
 * Loads a customer's rental activities page by page. PaginatedRentalObservable gives
 * PaginatedObservableImpl a loader lambda, together with the catch and update callbacks and a
 * request factory, and the base class calls that lambda with a page value. The loader calls
 * callNetwork, which picks the past or the upcoming endpoint. It then returns the Paginated result
 * that NetworkExecutorHelper.executeCall produces from the Retrofit call.
 */
package com.lordedex.api.impl.observables.paginated.rental

import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.impl.PaginatedObservableImpl
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.responses.Paginated
import com.lordedex.api.impl.responses.Role
import com.lordedex.api.impl.responses.TripActivities
import com.lordedex.api.impl.responses.TripActivity
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactoryImpl
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.models.ActivityResource

/**
 * The loader passes its arguments by position, so in callNetwork the page arrives as startDate,
 * pageSize as endDate, reportIsCancelled as limit, reportInProgress as returnScheduled and
 * wantsPast as isFromVehicleList; pageSize also goes to the base class on its own.
 */
class PaginatedRentalObservable(
    pageSize: Long,
    reportIsCancelled: Boolean,
    reportInProgress: Boolean,
    wantsPast: Boolean,
    networkExecutorHelper: NetworkExecutorHelper,
    retrofitCalls: RetrofitCalls,
    catch: (Error) -> Unit,
    update: (List<TripActivity>) -> Unit,
    createAsyncRequestFactory: CreateAsyncRequestFactory = CreateAsyncRequestFactoryImpl()
) :
    PaginatedObservableImpl<TripActivity>(
        pageSize,
        { page ->
            callNetwork(
                networkExecutorHelper,
                retrofitCalls,
                page,
                pageSize,
                reportIsCancelled,
                reportInProgress,
                wantsPast
            )
        },
        catch,
        update,
        createAsyncRequestFactory
    )

/**
 * Chooses the endpoint from isFromVehicleList alone: true asks for past activities and false for
 * upcoming ones, so an observable built with wantsPast = false always ends in
 * getUpcomingTripActivities.
 */
internal fun callNetwork(
    executorHelper: NetworkExecutorHelper, retrofitCalls: RetrofitCalls,
    startDate: Long, endDate: Long, limit: Boolean, returnScheduled: Boolean, isFromVehicleList: Boolean): Paginated<TripActivity> =
        if (isFromVehicleList) getPastTripActivities(executorHelper, retrofitCalls, startDate, endDate, limit, returnScheduled)
        else getUpcomingTripActivities(executorHelper, retrofitCalls, startDate, endDate, limit, returnScheduled)

/**
 * The past query is fixed to Role.CUSTOMER and ActivityType.RENTAL, so callers cannot widen it to
 * other roles or types.
 */
private fun getPastTripActivities(
    executorHelper: NetworkExecutorHelper,
    retrofitCalls: RetrofitCalls,
    startDate: Long,
    endDate: Long,
    limit: Boolean,
    returnScheduled: Boolean): TripActivities =
        executorHelper.executeCall(
                retrofitCalls.getPastActivities(
                    startDate, endDate, limit, returnScheduled,
                    Role.CUSTOMER, ActivityResource.ActivityType.RENTAL)
        )

/**
 * Unlike the past query, this one asks for SCHEDULED_RENTAL_REQUEST activities, still under
 * Role.CUSTOMER.
 */
private fun getUpcomingTripActivities(
    executorHelper: NetworkExecutorHelper,
    retrofitCalls: RetrofitCalls,
    startDate: Long,
    endDate: Long,
    limit: Boolean,
    returnScheduled: Boolean): TripActivities =
        executorHelper.executeCall(
                retrofitCalls.getUpcomingActivities(
                    startDate, endDate, limit, returnScheduled,
                    Role.CUSTOMER, ActivityResource.ActivityType.SCHEDULED_RENTAL_REQUEST)
        )
