/*
 * A DAO for cached vehicle condition records keyed by rental ID. Each method is a Kotlin suspend
 * function seen from Java, so it takes a Continuation. It returns either the result or the
 * coroutine suspension marker. The methods cover adding, lookup, listing unsynced entries, marking
 * an entry synced, and deletion.
 */
package com.lordedex.api.impl.cache.condition;

import java.util.List;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public interface VehicleConditionDao {

    Object addVehicleCondition(VehicleConditionEntity vehicleconditionEntity, Continuation<? super Unit> continuation);

    Object getVehicleCondition(long rentalId, Continuation<? super VehicleConditionEntity> continuation);

    Object getUnSyncedConditions(Continuation<? super List<VehicleConditionEntity>> continuation);

    Object delete(long rentalId, Continuation<? super Unit> continuation);

    Object setSynced(long rentalId, Continuation<? super Unit> continuation);

    Object clearAll(Continuation<? super Unit> continuation);

    Object deleteConditionsCacheForRental(long rentalId, Continuation<? super Unit> continuation);

}
