package stubs.backend

import app.standin.StandInVehicles
import com.continental.kaas.library.KAAS
import java.util.UUID

/**
 * The backend's side of the Geotab and Continental keys. Geotab: the app reports each keyless operation that a vehicle's
 * unit carried out (`feedback_from_ble`), and the backend records the door state it left. Continental: the backend trades
 * the phone's session request for a session of Continental's cloud (`client_session`), which holds the keys
 * (`ble_event_id`) of the customer's reservations of Continental cars; their units, like Teltonika's, report their doors over
 * their own link. A unit's check-out (Geotab's last lock) reported over that link ends the trip.
 */
internal fun providerRoutes(s: BackendState, post: (String, (Req) -> Any?) -> Unit) {
    val sessions = mutableMapOf<String, Long>()
    KAAS.cloud = { token ->
        synchronized(s) {
            sessions[token]?.let { customerId ->
                s.rentals.values.filter { it["customer_id"] == customerId && s.keyRental(it["ble_event_id"]) === it }
                    .filter { s.vehicle(it["vehicle_id"] as Long)["carsharing_hardware_vendor"] == "continental" }
                    .mapNotNull { it["ble_event_id"] as String? }
            }
        }
    }
    StandInVehicles.telematics = { vehicleId, locked, checkedOut, at ->
        synchronized(s) {
            val rental = s.rentals.values.firstOrNull { it["vehicle_id"] == vehicleId && s.keyRental(it["ble_event_id"]) === it }
            if (rental != null && (checkedOut || s.vehicle(vehicleId)["carsharing_hardware_vendor"] in setOf("continental", "teltonika"))) {
                s.doorStatus(s.customers[rental["customer_id"]]!!, vehicleId, if (locked) "locked" else "unlocked")
            }
            // a check-out ends the trip where the car is, in its region only (the app leaves a Geotab end to the unit without network)
            if (rental != null && checkedOut) runCatching { s.endRental(rental, null, at?.let { mapOf("latitude" to it.latitude, "longitude" to it.longitude) }) }.onSuccess { rental["checked_out"] = true }
        }
    }
    post("/api/v3/continental/client_session") { r ->
        r.str("session_request_token") ?: fail(400, "session_request_token is required")
        val token = UUID.randomUUID().toString()
        sessions[token] = r.myId
        mapOf("id" to r.myId.toString(), "session_response_token" to token)
    }
    post("/api/v3/continental/client_session/disable") { r ->
        sessions.values.removeAll { it == r.myId }
        null
    }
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
