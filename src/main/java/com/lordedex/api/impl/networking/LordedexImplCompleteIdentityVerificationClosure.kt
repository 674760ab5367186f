/*
 * Request callback that ignores the request it receives and calls complete with no arguments.
 */
package com.lordedex.api.impl.networking

import com.lordedex.api.interfaces.Request

internal class LordedexImplCompleteIdentityVerificationClosure(
    private val complete: () -> Unit
) : (Request) -> Unit {
    override fun invoke(it: Request) {
        complete()
    }
}
