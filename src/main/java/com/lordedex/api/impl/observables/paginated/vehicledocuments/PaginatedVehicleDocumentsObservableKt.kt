/*
 * Fetches one page of vehicle documents through Retrofit and the network executor.
 * PaginatedVehicleDocumentsObservable calls it once per page.
 */
@file:JvmName("PaginatedVehicleDocumentsObservableKt")

package com.lordedex.api.impl.observables.paginated.vehicledocuments

import com.lordedex.api.data.network.ApiGatewayUrlProvider
import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.responses.Paginated
import com.lordedex.api.impl.responses.VehicleDocument

/**
 * Because this is a getter, provideUrl runs on every read. Each page request therefore asks the
 * provider for the current URL.
 */
private val microserviceBaseUrl
    get() = ApiGatewayUrlProvider.getInstance().provideUrl()

/**
 * documentType is sent through toString(), so the text in the request depends on how that type
 * renders itself. The parsed page is returned straight from executeCall.
 */
internal fun getVehicleDocuments(
    networkExecutorHelper: NetworkExecutorHelper,
    retrofitCalls: RetrofitCalls,
    vehicleId: Long,
    documentType: VehicleDocument.VehicleDocumentType,
    page: Long,
    pageSize: Long
): Paginated<VehicleDocument> =
    networkExecutorHelper.executeCall(
        retrofitCalls.getVehicleDocuments(
            microserviceBaseUrl,
            vehicleId,
            documentType.toString(),
            page,
            pageSize
        )
    )
