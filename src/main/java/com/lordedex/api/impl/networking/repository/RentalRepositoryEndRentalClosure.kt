package com.lordedex.api.impl.networking.repository

internal object RentalRepositoryEndRentalClosure : (Any) -> Unit {
    override fun invoke(obj: Any) {
        // The result is ignored
    }
}
