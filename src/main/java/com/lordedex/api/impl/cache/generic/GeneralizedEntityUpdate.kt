/*
 * A subset of the cache row's columns, without the class name or the creation time.
 */
package com.lordedex.api.impl.cache.generic

data class GeneralizedEntityUpdate(
    val id: Long,
    val sessionId: String,
    val data: String,
    val modifiedAt: Long
)
