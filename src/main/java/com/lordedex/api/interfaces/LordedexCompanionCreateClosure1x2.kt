/*
 * Forwards each invocation straight to the wrapped completion callback and adds nothing.
 */
package com.lordedex.api.interfaces

internal class LordedexCompanionCreateClosure1x2(private val onComplete: () -> Unit) : () -> Unit {
    override fun invoke() {
        onComplete.invoke()
    }
}
