package com.lordedex.api.impl.observables.paginated.rental

import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.impl.PaginatedObservableImpl
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.responses.TripActivity
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactoryImpl
import com.lordedex.api.interfaces.Error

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
