/*
 * Delivers the free-vehicles part of a get-vehicles reply. It converts the pair's first list to
 * vehicle DTOs and passes them, together with the pair's unconverted second list, to
 * onGetFreeVehicles.
 */
package com.callebex.sdk.service;

import android.util.Pair;

import app.convert.KeyDtoMapper;

import java.util.List;

final class GetFreeVehiclesSuccessRunnable implements Runnable {
    private GetVehiclesApiCallback owner;
    private Pair pair;


    GetFreeVehiclesSuccessRunnable(GetVehiclesApiCallback owner, Pair result) {
        this.owner = owner;
        this.pair = result;
    }

    @Override
    public void run() {
        owner.callback.onGetFreeVehicles(KeyDtoMapper.toVehicleDtos((List) pair.first), (List) pair.second);
    }
}
