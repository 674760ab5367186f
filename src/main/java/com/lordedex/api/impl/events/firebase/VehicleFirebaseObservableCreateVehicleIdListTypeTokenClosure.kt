package com.lordedex.api.impl.events.firebase

import com.google.gson.reflect.TypeToken

// Captures the generic list type for Gson deserialization of vehicle ids.
internal class VehicleFirebaseObservableCreateVehicleIdListTypeTokenClosure : TypeToken<List<Long?>?>()
