package stubs.backend

/**
 * The backend's side of the Geotab keyless key: the app reports each keyless operation that a vehicle's unit carried out
 * (`feedback_from_ble`), and the backend records the door state it left.
 */
internal fun providerRoutes(s: BackendState, post: (String, (Req) -> Any?) -> Unit) {
    post("/api/v3/geotab_bluetooth/feedback_from_ble") { r ->
        val vin = r.str("vin") ?: fail(400, "vin is required")
        val operations = (r.body["client_operation_set"] as? List<*>)?.map { it.toString() } ?: fail(400, "client_operation_set is required")
        val vehicle = s.vehicles.values.firstOrNull { it["vin_number"] == vin } ?: fail(404, "No vehicle has the VIN $vin.")
        if (r.str("client_operation_status") == "Succeeded") when {
            "UNLOCK_ALL" in operations -> s.doorStatus(r.me, vehicle["id"] as Long, "unlocked")
            "LOCK" in operations -> s.doorStatus(r.me, vehicle["id"] as Long, "locked")
        }
        null
    }
}
