/*
 * Pairs one rental and vehicle with their damage data and a changeable sync flag.
 */
package com.lordedex.api.impl.cache.damage

import com.lordedex.api.impl.responses.DamageInfo

/**
 * Equality and hashCode include the mutable isSynced, so changing it alters both.
 */
internal data class DamageEntity(
        val rentalId: Long,
        val vehicleId: Long,
        val data: DamageInfo,
        var isSynced: Boolean
)
