/*
 * Mutable property reference bound to a repository receiver that reads and writes its
 * servicesToShow property. Both get and set cast the receiver to CarsharingServiceRepository, so a
 * receiver of another type fails with ClassCastException on first access.
 */
package com.lordedex.api.impl.networking

import com.lordedex.api.impl.networking.repository.carsharingservice.CarsharingServiceRepository
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * The arguments give the bound receiver, the owner class, the property name and its JVM getter
 * signature returning a Set.
 */
internal class LordedexImplServicesToShowClosure2(repository: Any?) : MutablePropertyReference0Impl(
    repository,
    CarsharingServiceRepository::class.java,
    "servicesToShow",
    "getServicesToShow()Ljava/util/Set;",
    0
) {
    override fun get(): Any? = (receiver as CarsharingServiceRepository).servicesToShow

    /**
     * The cast checks only that value is a Set; its element type is not checked at this point.
     */
    @Suppress("UNCHECKED_CAST")
    override fun set(value: Any?) {
        (receiver as CarsharingServiceRepository).servicesToShow = value as Set<Nothing>
    }
}
