package com.lordedex.api.data.network.managers

/**
 * A no-operation action that does nothing.
 */
internal object AuthenticationManagerClosure : () -> Unit {
    override fun invoke() {}
}
