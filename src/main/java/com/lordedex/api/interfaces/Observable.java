/*
 * Base contract for observables: every implementation must support dispose.
 */
package com.lordedex.api.interfaces;

public interface Observable {
    void dispose();
}
