/*
 * Callback that accepts a Request and does nothing with it.
 */
package com.lordedex.api.impl.networking

import com.lordedex.api.interfaces.Request

internal object CarsharingImplInitializeClosure : (Request) -> Unit {

    override fun invoke(request: Request) {
    }
}
