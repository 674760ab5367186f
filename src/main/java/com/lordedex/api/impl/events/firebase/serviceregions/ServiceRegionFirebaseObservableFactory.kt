/*
 * Builds a ServiceRegionFirebaseObservable by passing the region and both callbacks unchanged to
 * its constructor.
 */
package com.lordedex.api.impl.events.firebase.serviceregions

import com.lordedex.api.impl.responses.ServiceRegion
import com.lordedex.api.interfaces.Error

class ServiceRegionFirebaseObservableFactory {

    fun create(serviceRegion: ServiceRegion,
               `catch`: (Error) -> Unit,
               update: (ServiceRegion, Long) -> Unit): ServiceRegionFirebaseObservable {

        // Each call returns a new observable; nothing is cached or shared between calls.
        return ServiceRegionFirebaseObservable(serviceRegion,
                                               `catch`,
                                               update)
    }
}
