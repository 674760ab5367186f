/*
 * A stateless one-argument error callback, shared through INSTANCE. The untyped invoke casts its
 * argument to Error and hands it to the typed invoke, which logs the throwable's message.
 */
package com.lordedex.api.ble.hal;

import k.i0;
import k.r0.c.l_2;
import k.r0.d.m_2;

import o.a.a_2;

// Logs the failure when observing the rental fails.
final class HardwareProvidersManagerImplInitRentalObserverClosure extends m_2 implements l_2 {
    public static final HardwareProvidersManagerImplInitRentalObserverClosure INSTANCE = new HardwareProvidersManagerImplInitRentalObserverClosure();

    HardwareProvidersManagerImplInitRentalObserverClosure() {
        super(1);
    }

    @Override
    public Object invoke(Object error) {
        // A non-Error argument fails here with a ClassCastException before anything is logged.
        invoke((com.lordedex.api.interfaces.Error) error);
        return i0.a;
    }

    public final void invoke(com.lordedex.api.interfaces.Error error) {
        k.r0.d.l_2.b(error, "error");
        a_2.a("observing rental FAILED cause: " + error.getThrowable().getMessage(), new Object[0]);
    }
}
