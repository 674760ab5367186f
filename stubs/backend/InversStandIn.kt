package stubs.backend

import app.standin.StandInVehicles

/**
 * The backend's side of the Invers CloudBoxx keys. For the customer's reservation of an Invers car it issues the Bluetooth
 * session of the car's box (`sessions/<ble_event_id>`): the box number (qnr), the reservation's key as the token, and the
 * key's signature of the box number as the session key. It takes the telematics the app hands on after each command
 * (`telematics`) and records the door state the box reported.
 */
internal fun inversRoutes(s: BackendState, get: (String, (Req) -> Any?) -> Unit, post: (String, (Req) -> Any?) -> Unit) {
    fun qnr(vehicleId: Long) = "CBX-$vehicleId"
    get("/api/v3/invers/ble/sessions/{s}") { r ->
        val key = r.params[0]
        val rental = s.activeRental(r.myId)?.takeIf { it["ble_event_id"] == key } ?: fail(404, "No reservation of yours holds this key.")
        val vehicleId = rental["vehicle_id"] as Long
        if (s.vehicle(vehicleId)["carsharing_hardware_vendor"] != "invers") fail(400, "Vehicle $vehicleId has no CloudBoxx.")
        val sessionKey = StandInVehicles.sign(qnr(vehicleId).toByteArray(), key).joinToString("") { "%02x".format(it) }
        obj("uuid" to key, "token" to key, "sessionKey" to sessionKey, "qnr" to qnr(vehicleId))
    }
    post("/api/v3/invers/ble/telematics") { r ->
        val qnr = r.str("qnr") ?: fail(400, "qnr is required")
        val vehicleId = s.vehicles.keys.firstOrNull { qnr(it) == qnr } ?: fail(404, "No vehicle has the CloudBoxx $qnr.")
        val lock = (r.body["carInformation"] as? Map<*, *>)?.get("centralLock") ?: fail(400, "carInformation.centralLock is required")
        s.doorStatus(r.me, vehicleId, lock.toString())
        null
    }
}
