package stubs.backend

import app.standin.CalleBexUnits
import java.time.Instant

/**
 * CalleBex's keycore (the key vendor's cloud, reached by the SDK through its URL setting, entry STANDIN): the SDK's
 * clock, sessions opened with the device token the backend issued (`/api/v2/callebex_bluetooth/authenticate_device_token`,
 * "callebex-<customer>-<n>"), the key of a reservation (its `ble_event_id`) with the virtual key its vehicle's unit obeys,
 * and the syntheses and logs the SDK uploads. Every answer is keycore's envelope `{"result": ...}`.
 */
internal fun calleBexRoutes(s: BackendState, route: (method: String, path: String, (Req) -> Any?) -> Unit) {
    val base = "/keycore/rest/sdk/v3"
    val sessions = mutableMapOf<String, Long>()
    fun keyRental(keyId: String?) = s.keyRental(keyId)
    CalleBexUnits.doorReporter = { vehicleId, keyId, door ->
        synchronized(s) { keyRental(keyId.toString())?.let { s.doorStatus(s.customers[it["customer_id"]]!!, vehicleId, door) } }
    }
    fun key(rental: Json): Json {
        val v = s.vehicle(rental["vehicle_id"] as Long)
        val keyId = (rental["ble_event_id"] as String).toLong()
        val (token1, token2) = CalleBexUnits.tokens(v["id"] as Long, keyId)
        val unit = CalleBexUnits.unit(v["id"] as Long)
        val (random, t2) = CalleBexUnits.nfcChallenge(v["id"] as Long)
        return obj("id" to keyId, "extId" to rental["id"].toString(), "beginDate" to rental["start_datetime"],
            "endDate" to Instant.now().plusSeconds(86400).toString(), "singleShotSecurity" to false,
            "vehicle" to obj("id" to v["id"], "extId" to v["id"].toString(), "vin" to v["vin_number"], "plate" to v["license_plate_number"],
                "brand" to v["vehicle_make"], "model" to v["vehicle_type"], "enabled" to true),
            "virtualKey" to obj("index" to 0, "tokenPart1" to token1, "tokenPart2" to token2, "t2" to t2, "random" to random,
                "bluetoothName" to unit.name, "bluetoothMacAddress" to unit.address))
    }
    /** The reservation's key, for a customer with an open keycore session. */
    fun sessionKey(r: Req): Json {
        val rental = keyRental(r.str("id")) ?: fail(404, "No valid key ${r.str("id")}.")
        if (rental["customer_id"] !in sessions.values) fail(401, "No keycore session for the key's customer.")
        return rental
    }
    route("GET", "$base/authenticate/time") { System.currentTimeMillis() }
    route("POST", "$base/authenticate/{s}") { r ->
        val token = r.str("deviceToken") ?: fail(400, "deviceToken is required")
        val customer = Regex("callebex-(\\d+)-\\d+").matchEntire(token)?.groupValues?.get(1)?.toLong()?.takeIf { it in s.customers }
            ?: fail(401, "Unknown device token.")
        val secret = java.util.UUID.randomUUID().toString()
        sessions[secret] = customer
        obj("result" to obj("token" to secret))
    }
    route("POST", "$base/key/enable") { r -> obj("result" to obj("key" to key(sessionKey(r)))) }
    route("POST", "$base/key/restitute") { r -> obj("result" to obj("key" to key(sessionKey(r)))) }
    route("POST", "$base/synthesis") { obj("result" to obj()) }
    route("POST", "$base/report/log") { obj("result" to obj()) }
}
