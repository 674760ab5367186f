/*
 * Wait predicate for cancellation: true only for a non-null, cancelled rental; null gives false.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.Rental

internal object RentalRepositoryCancelRentalClosure2x1 : (Rental?) -> Boolean {
    override fun invoke(rental: Rental?): Boolean = rental?.isCancelled ?: false
}
