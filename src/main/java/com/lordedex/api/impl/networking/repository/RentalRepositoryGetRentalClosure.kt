/*
 * Callback that passes a fetched Rental straight to the wrapped onComplete function.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.Rental

internal class RentalRepositoryGetRentalClosure(private val onComplete: (Rental) -> Unit) : (Rental) -> Unit {
    override fun invoke(rental: Rental) {
        onComplete.invoke(rental)
    }
}
