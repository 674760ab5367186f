/*
 * Delivers the vehicle list of a get-vehicles reply. It converts the pair's first element to
 * vehicle DTOs and hands them to onGetVehicles, leaving the second element to
 * GetFreeVehiclesSuccessRunnable.
 */
package com.callebex.sdk.service;

import android.util.Pair;

import app.convert.KeyDtoMapper;

import java.util.List;

final class GetVehiclesSuccessRunnable implements Runnable {
    private GetVehiclesApiCallback owner;
    private Pair pair;


    GetVehiclesSuccessRunnable(GetVehiclesApiCallback owner, Pair result) {
        this.owner = owner;
        this.pair = result;
    }

    @Override
    public void run() {
        owner.callback.onGetVehicles(KeyDtoMapper.toVehicleDtos((List) pair.first));
    }
}
