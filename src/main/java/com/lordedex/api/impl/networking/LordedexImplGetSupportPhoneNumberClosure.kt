/*
 * Error callback that ignores the error and answers complete with the default support number
 * captured at construction.
 */
package com.lordedex.api.impl.networking

import com.lordedex.api.interfaces.Error

internal class LordedexImplGetSupportPhoneNumberClosure(
    private val complete: (String) -> Unit,
    private val defaultSupportNumber: String
) : (Error) -> Unit {
    override fun invoke(it: Error) {
        complete(defaultSupportNumber)
    }
}
