/*
 * A no-argument callback that does nothing when invoked.
 */
package com.lordedex.api.impl.networking.repository

internal object RentalRepositoryCallEndRentalAndWaitForRentalUpdateClosure4x1x1 : () -> Unit {
    override fun invoke() {
    }
}
