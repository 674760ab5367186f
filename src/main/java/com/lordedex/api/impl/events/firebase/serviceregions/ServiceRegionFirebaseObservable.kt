/*
 * Watches one service region's node under the Firebase root path, built by formatting the region
 * path with the region's id, and reads each snapshot as a ServiceRegion. When a snapshot has a
 * value, the callback gets a region rebuilt from the constructor's region, with only the enforced
 * restriction taken from the live data.
 */
package com.lordedex.api.impl.events.firebase.serviceregions

import com.lordedex.api.impl.events.firebase.FirebaseObservable
import com.lordedex.api.impl.responses.ServiceRegion
import com.lordedex.api.impl.utils.FirebaseUtil
import com.lordedex.api.interfaces.Error

class ServiceRegionFirebaseObservable(val serviceRegion: ServiceRegion,
                                               `catch`: (Error) -> Unit,
                                               update: (ServiceRegion, Long) -> Unit)
      : FirebaseObservable<ServiceRegion>(FirebaseUtil.rootFirebasePath,
                                          String.format(FirebaseUtil.serviceRegionFirebasePath,
                                                        serviceRegion.id),
                                          ServiceRegion::class.java,
                                          update = {
                                              if (it.value != null) {
                                                  // Id, geoJson and oldRestriction come from the
                                                  // constructor's region, so the callback gets a full
                                                  // region even if the node holds only the
                                                  // restriction; a null snapshot value sends nothing.
                                                  update(ServiceRegion(serviceRegion.id,
                                                                       serviceRegion.geoJson,
                                                                       it.value!!.currentlyEnforcedRestriction,
                                                                       serviceRegion.oldRestriction),
                                                         serviceRegion.id)
                                                  }
                                              })
