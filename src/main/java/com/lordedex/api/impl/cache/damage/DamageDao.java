/*
 * A suspend-function DAO for cached damage records. Lookup and deletion need both the rental ID
 * and the damage ID. Unsynced damages can also be listed across all rentals.
 */
package com.lordedex.api.impl.cache.damage;

import java.util.List;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public interface DamageDao {
    Object addDamageInfo(DamageEntity DamageEntity, Continuation<? super Unit> continuation);

    Object getDamageInfo(long rentalId, long damageId, Continuation<? super DamageEntity> continuation);

    Object getAllUnsyncedDamages(Continuation<? super List<DamageEntity>> continuation);

    Object delete(long rentalId, long damageId, Continuation<? super Unit> continuation);
}
