/*
 * Adapts a result of nullable services into a call to CarsharingImpl.initialize, passing on the
 * error and completion callbacks given at construction.
 */
package com.lordedex.api.impl.networking

import com.lordedex.api.impl.responses.Service
import com.lordedex.api.interfaces.Error

internal class CarsharingImplInitializeClosure2x1(private val impl: CarsharingImpl,
                                                  private val onError: (Error) -> Unit,
                                                  private val complete: () -> Unit) : (Set<Service?>?) -> Unit {

    override fun invoke(services: Set<Service?>?) {
        // A null set becomes empty and null entries are dropped, e.g. {a, null} gives {a}.
        impl.initialize(services.orEmpty().filterNotNull().toSet(), onError, complete)
    }
}
