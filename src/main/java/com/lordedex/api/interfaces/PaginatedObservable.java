/*
 * Disposable observable that loads items page by page, all at once, or synchronously.
 */
package com.lordedex.api.interfaces;

import java.util.List;

public interface PaginatedObservable<T> extends Observable {
    void all();
    List<T> allSync();
    boolean getHasNext();
    void next();
}
