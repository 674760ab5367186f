/*
 * Declares how a vehicle is locked or unlocked through the given API object. The outcome is
 * reported to the caller through a Kotlin error callback or a success callback.
 */
package com.lordedex.api.ble.interfaces;

import com.lordedex.api.impl.responses.Vehicle;
import com.lordedex.api.interfaces.Lordedex;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface FallbackHandler {

    /**
     * Unlock has an extra invasive flag that lock does not have.
     */
    void unlock(Lordedex api,
                boolean invasive,
                Vehicle vehicle,
                Function1<? super com.lordedex.api.interfaces.Error, Unit> onError,
                Function0<Unit> onSuccess
    );

    void lock(Lordedex api,
              Vehicle vehicle,
              Function1<? super com.lordedex.api.interfaces.Error, Unit> onError,
              Function0<Unit> onSuccess
    );
}
