/*
 * A no-argument callback that ignores its call and returns nothing.
 */
package com.lordedex.api.impl.networking.repository

internal object AuthenticationRepositoryClosure : () -> Unit {
    override fun invoke() {
        // do nothing
    }
}
