package com.callebex.sdk.service.core.callback;

/**
 * Callback called when the requested data has been successfully loaded
 */
public interface DataLoader<E> {
    /**
     * Method called when the requested data is successfully loaded
     * @param e the data loaded
     */
    void onDataLoaded(E e);
}
