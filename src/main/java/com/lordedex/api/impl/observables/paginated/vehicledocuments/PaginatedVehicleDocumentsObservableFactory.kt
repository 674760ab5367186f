/*
 * Creates PaginatedVehicleDocumentsObservable objects for one vehicle and document type, using the
 * executor and Retrofit calls it was built with.
 */
package com.lordedex.api.impl.observables.paginated.vehicledocuments

import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.responses.VehicleDocument
import com.lordedex.api.interfaces.Error

class PaginatedVehicleDocumentsObservableFactory(
    private val networkExecutorHelper: NetworkExecutorHelper,
    private val retrofitCalls: RetrofitCalls
) {
    /**
     * The named arguments leave pageSize and createAsyncRequestFactory at their defaults. Every
     * observable made here therefore requests PAGE_SIZE documents per page.
     */
    fun create(
        vehicleId: Long,
        documentType: VehicleDocument.VehicleDocumentType,
        catch: (Error) -> Unit,
        update: (List<VehicleDocument>) -> Unit
    ) = PaginatedVehicleDocumentsObservable(
        networkExecutorHelper = networkExecutorHelper,
        retrofitCalls = retrofitCalls,
        vehicleId = vehicleId,
        documentType = documentType,
        catch = catch,
        update = update
    )
}
