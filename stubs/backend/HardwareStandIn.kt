package stubs.backend

import app.standin.CalleBexUnits
import app.standin.StandInVehicles
import java.util.Base64

/**
 * The backend's side of the vehicles' Bluetooth units: it issues the reservation's key (`ble_event_id`) to the unit of the
 * reserved vehicle, registers the phones of the Mensa (Fortin) key, and takes the synthesis that a unit signed after a
 * command, recording the door state it reports. Without Bluetooth the app asks the server to lock or unlock
 * (`update_door_status`): the server commands the unit over the unit's own link and records the doors it reports; an
 * ended trip's key takes the app's closing lock there too.
 */
internal fun hardwareRoutes(s: BackendState, post: (String, (Req) -> Any?) -> Unit) {
    StandInVehicles.keyIssuer = { key ->
        synchronized(s) { s.keyRental(key)?.get("vehicle_id") as Long? }
    }
    post("/api/v3/mensa_bluetooth/register_device_id") { r ->
        r.str("mobile_device_id") ?: fail(400, "mobile_device_id is required")
        if (r.str("customer_id") != r.myId.toString()) fail(403, "You may register a device only for yourself.")
        null
    }
    post("/api/v3/mensa_bluetooth/ble_synthesis") { r ->
        val info = Base64.getMimeDecoder().decode(r.str("encoded_info") ?: fail(400, "encoded_info is required"))
        val (vehicleId, door, key) = String(info).split(';').takeIf { it.size == 4 } ?: fail(400, "encoded_info is not a synthesis")
        val signature = StandInVehicles.sign(info, key).joinToString("") { "%02x".format(it) }
        if (signature != r.str("signature")) fail(400, "The synthesis signature does not match.")
        s.rentals.values.firstOrNull { it["ble_event_id"] == key && it["vehicle_id"] == vehicleId.toLong() } ?: fail(400, "Unknown key.")
        s.doorStatus(r.me, vehicleId.toLong(), door)
        null
    }
    post("/api/v3/vehicles/{}/actions/update_door_status") { r ->
        val vehicleId = r.id()
        val locked = when (r.str("door_status")) { "lock" -> true; "unlock" -> false; else -> fail(400, "door_status is lock or unlock.") }
        // an ended trip's key stays good for the app's closing lock, as over Bluetooth
        val rental = s.activeRental(r.myId)?.takeIf { it["vehicle_id"] == vehicleId }
            ?: s.rentals.values.lastOrNull { it["customer_id"] == r.myId && it["vehicle_id"] == vehicleId && it["closing_lock"] == true && locked }
        val key = rental?.get("ble_event_id") as String? ?: fail(403, "You have no rental of vehicle $vehicleId.")
        if (s.vehicle(vehicleId)["carsharing_hardware_vendor"] == "callebex") CalleBexUnits.unit(vehicleId).command(locked, key.toLong())
        else s.doorStatus(r.me, vehicleId, if (StandInVehicles.forKey(key)!!.command(locked).isLockedAndArmed) "locked" else "unlocked")
        null
    }
}
