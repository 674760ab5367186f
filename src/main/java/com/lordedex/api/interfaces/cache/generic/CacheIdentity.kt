package com.lordedex.api.interfaces.cache.generic

/** Marks the classes whose objects the generic cache keeps, by id. */
interface CacheIdentity
