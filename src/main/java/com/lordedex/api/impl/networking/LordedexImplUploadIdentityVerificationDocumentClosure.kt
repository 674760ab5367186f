/*
 * Unit callback that ignores its argument and runs the captured complete.
 */
package com.lordedex.api.impl.networking

internal class LordedexImplUploadIdentityVerificationDocumentClosure(private val complete: () -> Unit) :
    (Unit) -> Unit {
    override fun invoke(it: Unit) {
        complete()
    }
}
