/*
 * The same reserved check written with let: it returns the rental's isReserved value, or false
 * when the rental is null.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.Rental

internal object RentalRepositoryCreateRentalRequestClosure1x2 : (Rental?) -> Boolean {
    override fun invoke(rental: Rental?): Boolean = rental?.let {
        it.isReserved
    } ?: false
}
