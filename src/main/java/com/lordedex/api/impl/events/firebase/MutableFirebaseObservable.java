/*
 * Adds rebuilding the observation, optionally from a new value, to Observable.
 */
package com.lordedex.api.impl.events.firebase;

import com.lordedex.api.interfaces.Observable;

public interface MutableFirebaseObservable<T> extends Observable {
    void recreateObservable();
    void recreateObservable(T t);
}
