/*
 * A suspend-function DAO for a generic cache. Rows are addressed by an id together with a type
 * string. Insert resumes with a Long. deleteAllCache clears a single type, while deleteAllRows
 * takes no type and so covers every row.
 */
package com.lordedex.api.impl.cache.generic;

import java.util.List;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public interface GeneralizedDao {

    Object insertGeneralCache(GeneralizedEntity generalizedEntity,  Continuation<? super Long> continuation);

    Object getCacheOfType(long id, String type,Continuation<? super GeneralizedEntity> continuation);

    Object getAllCacheOfType(String type,Continuation<? super List<GeneralizedEntity>> continuation);

    Object deleteAllCache(String type,Continuation<? super Unit> continuation);

    Object deleteGeneralCache(long id, String type, Continuation<? super Unit> continuation);

    Object updateGeneralCache(GeneralizedEntityUpdate generalizedEntityUpdate,Continuation<? super Unit> continuation);

    Object deleteAllRows(Continuation<? super Unit> continuation);
}
