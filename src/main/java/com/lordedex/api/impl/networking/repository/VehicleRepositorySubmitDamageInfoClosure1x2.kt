/*
 * Blocking call that sends a damage model request to the microservice in the customer role and
 * returns the damage reports from the response.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.requests.DamageModelRequest
import com.lordedex.api.impl.responses.DamageInfo
import com.lordedex.api.impl.responses.Role

internal class VehicleRepositorySubmitDamageInfoClosure1x2(
    private val repository: VehicleRepository,
    private val damageModelRequest: DamageModelRequest
) : () -> List<DamageInfo.Report> {

    /**
     * The result of networking.execute is returned as is, with no mapping or caching here; any
     * exception it throws reaches the caller.
     */
    override operator fun invoke(): List<DamageInfo.Report> = repository.networking.execute(
        repository.retrofitCalls.createVehicleDamageReport(
            repository.microServiceBaseUrl,
            Role.CUSTOMER,
            damageModelRequest
        )
    )

}
