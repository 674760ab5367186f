/*
 * Posted by SyncVehicleDataTask when no NEW syntheses exist; it reports completion through
 * onVehicleDataSync.
 */
package com.callebex.sdk.service;

final class SyncVehicleDataCompleteRunnable implements Runnable {
    private SyncVehicleDataTask owner;


    SyncVehicleDataCompleteRunnable(SyncVehicleDataTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.callback.onVehicleDataSync();
    }
}
