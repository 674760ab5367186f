/*
 * Typed cache store keyed by item id and class, declared in Kotlin suspend-function form: each
 * method takes a Continuation and returns Object, which is either the result or the coroutine
 * suspension marker.
 */
package com.lordedex.api.interfaces.cache.generic;

import java.util.List;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public interface GenericCacheManager {

    <T> Object getCache(long itemId, Class<T> clazz, Continuation<? super T> continuation);

    <T> Object getAllCacheOfType(Class<T> cls, Continuation<? super List<? extends T>> continuation);

    <T> Object addCache(T cacheObject, Class<T> cls, Continuation<? super Long> continuation);

    <T> Object updateCache(T cacheObject, Class<T> cls, long itemId, Continuation<? super Unit> continuation);

    /**
     * Unlike the other clearing methods, this one takes no class argument.
     */
    Object clearTable(Continuation<? super Unit> continuation);

    <T> Object clearCache(long itemId, Class<T> cls, Continuation<? super Unit> continuation);

    <T> Object clearAllCache(Class<T> cls, Continuation<? super Unit> continuation);
}
