/*
 * Supplier that returns the rental currently held by the Lordedex singleton, or null when it holds
 * none.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.interfaces.Lordedex

internal object RentalRepositoryGetRentalClosure3 : () -> Rental?{
    override fun invoke(): Rental? {
        return Lordedex.getInstance().rental
    }
}
