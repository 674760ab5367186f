/*
 * Adapts a nullable rental-detail callback to a non-null one: complete runs only when the detail
 * is non-null, and a null detail is dropped.
 */
package com.lordedex.api.impl.networking

import com.lordedex.api.impl.responses.RentalDetail

internal class LordedexImplGetRentalDetailsClosure(
    private val complete: (RentalDetail) -> Unit
) : (RentalDetail?) -> Unit {
    override fun invoke(detail: RentalDetail?) {
        detail?.let(complete)
    }
}
