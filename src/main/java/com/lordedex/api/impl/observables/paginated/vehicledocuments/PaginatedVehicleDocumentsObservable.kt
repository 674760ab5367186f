/*
 * Pages through the documents of one type for one vehicle. A loader lambda calls
 * getVehicleDocuments for each page number that PaginatedObservableImpl requests, and the
 * callbacks go to the base class unchanged.
 */
package com.lordedex.api.impl.observables.paginated.vehicledocuments

import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.impl.PaginatedObservableImpl
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.responses.VehicleDocument
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactoryImpl
import com.lordedex.api.interfaces.Error

/**
 * The lambda captures pageSize, and pageSize is also passed to the base class, so a custom value
 * changes both the paging and the size requested from the server. createAsyncRequestFactory is
 * also passed on to the base class, which the stations observable does not do.
 */
class PaginatedVehicleDocumentsObservable(
    networkExecutorHelper: NetworkExecutorHelper,
    retrofitCalls: RetrofitCalls,
    vehicleId: Long,
    documentType: VehicleDocument.VehicleDocumentType,
    catch: (Error) -> Unit,
    update: (List<VehicleDocument>) -> Unit,
    pageSize: Long = PAGE_SIZE,
    createAsyncRequestFactory: CreateAsyncRequestFactory = CreateAsyncRequestFactoryImpl()
) : PaginatedObservableImpl<VehicleDocument>(
    pageSize,
    { page ->
        getVehicleDocuments(
            networkExecutorHelper,
            retrofitCalls,
            vehicleId,
            documentType,
            page,
            pageSize
        )
    },
    catch,
    update,
    createAsyncRequestFactory
) {
    companion object {
        /**
         * Default for pageSize. The factory never passes a page size, so it depends on this value.
         */
        const val PAGE_SIZE = 100L
    }
}
