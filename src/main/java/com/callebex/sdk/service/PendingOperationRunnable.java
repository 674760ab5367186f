/*
 * Wraps a pending session operation as a Runnable. When run, it reports the operation's stored
 * data as succeeded to the service that the operation holds.
 */
package com.callebex.sdk.service;

final class PendingOperationRunnable implements Runnable{

    private BaseCalleBexService.PendingOperation operation;

    PendingOperationRunnable(BaseCalleBexService.PendingOperation operation){
        this.operation = operation;
    }
    @Override
    public final void run() {
        BaseCalleBexService.PendingOperation pending = operation;
        pending.service.otaSessionPendingOperationSucceeded(pending.data);
    }
}
