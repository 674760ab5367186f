/*
 * Watches the door child of one vehicle's Firebase path and reports the door status with its
 * last-update time. Each call returns a new FirebaseObservable typed as Door, whose update lambda
 * filters snapshots before calling the optional callback.
 */
package com.lordedex.api.impl.events.firebase.vehicle

import com.lordedex.api.impl.convertToDateTime
import com.lordedex.api.impl.events.firebase.FirebaseObservable
import com.lordedex.api.impl.responses.Door
import com.lordedex.api.impl.utils.FirebaseUtil
import com.lordedex.api.interfaces.Error
import java.util.Date

internal object SingleVehicleFirebaseObserver {

    fun observeVehicleDoorStatus(vehicleId: Long,
                                 onError: ((Error) -> Unit)? = null,
                                 update: ((Door.DoorStatus, Date) -> Unit)? = null): FirebaseObservable<Door> {

        // The path is the vehicle path formatted with vehicleId, followed by "/door".
        return FirebaseObservable(FirebaseUtil.rootFirebasePath,
                                  String.format(FirebaseUtil.vehicleFirebasePath, vehicleId) + "/door",
                                  Door::class.java,
                                  update = {
                                      if (it.value != null) {
                                          // A snapshot is reported only when it has a value and
                                          // both doorStatus and lastUpdated are set, and only if
                                          // an update callback was given; otherwise nothing is
                                          // reported.
                                          if (it.value!!.doorStatus != null
                                              && it.value!!.lastUpdated != null
                                              && update != null) {
                                              // lastUpdated is converted to a Date before being
                                              // passed on.
                                              update(it.value!!.doorStatus!!,
                                                     it.value!!.lastUpdated!!.convertToDateTime())
                                          }
                                      }

                                  })

    }
}
