/*
 * Turns an AvailableReservationSteps result into a map keyed by profile mode and passes it to the
 * completion callback, so callers look up steps by mode instead of checking two nullable fields.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.reservationcriteria.AvailableReservationSteps
import com.lordedex.api.impl.responses.reservationcriteria.ReservationSteps
import java.util.HashMap

internal class CustomerRepositoryGetReservationStepsClosure(private val complete: (stepMap: Map<Customer.ProfileMode, ReservationSteps>) -> Unit) : (AvailableReservationSteps) -> Unit {

    override fun invoke(availableSteps: AvailableReservationSteps) {
        val stepsMap = HashMap<Customer.ProfileMode, ReservationSteps>()

        // A null step set leaves its mode out of the map, so when both are null the callback gets
        // an empty map.
        availableSteps.businessProfileReservationSteps?.let {
            stepsMap[Customer.ProfileMode.BUSINESS] = it
        }

        availableSteps.personalProfileReservationSteps?.let {
            stepsMap[Customer.ProfileMode.PERSONAL] = it
        }

        complete.invoke(stepsMap)
    }
}
