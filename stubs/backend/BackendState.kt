/*
 * Backend stand-in, its state: everything the server knows, in memory, seeded at start by this code (the market Oakland
 * with its service region and carsharing service, the scheduled market Berkeley with its own, two vehicle types, five vehicles (one per enabled key), settings, an app release,
 * a geofence with its notice at the centre of Oakland
 * and the try-out accounts), and the rules that change it (sign-up, sign-in and tokens, rentals, payment cards).
 * Objects are kept as JSON maps with the keys the app's response classes read. Callers hold the lock (the server
 * runs each request under synchronized(state)).
 */
package stubs.backend

import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import kotlin.math.cos
import kotlin.math.sin

class BackendState {
    /** Origin of this server, e.g. http://127.0.0.1:8080 (set by the server once it listens). */
    var baseUrl = "http://127.0.0.1:8080"

    val markets = linkedMapOf<Long, Json>()
    val services = linkedMapOf<Long, Json>()
    val regions = linkedMapOf<Long, Json>()
    val vehicleTypes = linkedMapOf<String, Json>()
    val vehicles = linkedMapOf<Long, Json>()
    val customers = linkedMapOf<Long, Json>()
    val rentals = linkedMapOf<Long, Json>()
    val cards = linkedMapOf<Long, MutableList<Json>>()
    /** Cards the Braintree stand-in tokenized, by nonce (a card added with one keeps its expiry). */
    val tokenized = java.util.concurrent.ConcurrentHashMap<String, Json>()
    val releases = mutableListOf<Json>()
    /** The geofences whose entering shows the app their notices, each around a location of the services it names. */
    val geofences = mutableListOf<Json>()
    /** Promo codes and the dollars each is worth; activating one gives the customer a credit. */
    val promoCodes = linkedMapOf("GIGWELCOME" to 10.0)
    val credits = hashMapOf<Long, MutableList<Json>>()
    /** Texts the server "sent" (verification codes, MFA codes, reset links), newest last; served at /_standin/outbox. */
    val outbox = mutableListOf<Json>()
    /** Settings of this tenant that differ from the stand-in's defaults. */
    val settings = linkedMapOf<String, Any?>()
    /** The facility gate passes issued, by rental, and the customers' facility feedback. */
    val gatePasses = linkedMapOf<Long, String>()
    val facilityFeedback = mutableListOf<Json>()

    /** The customers' consent decisions (sign-up, profile): by customer id, option id to decision. */
    val consentDecisions = hashMapOf<Long, MutableMap<Long, Any?>>()

    private val passwords = hashMapOf<Long, String>()
    private val mfaCustomers = hashSetOf<Long>()
    private val tokens = hashMapOf<String, Long>()
    private val nonces = hashMapOf<String, Long>()
    private var nextId = 1000L

    fun newId() = nextId++

    init {
        seed()
    }

    // ---- seed --------------------------------------------------------------------------------------------------

    private fun seed() {
        val (lat, lng) = CENTRE
        val ring = (0..6).map { i -> // a hexagon ~3.5 km around the centre, closed, GeoJSON [lng, lat]
            val a = Math.toRadians(60.0 * (i % 6))
            listOf(lng + 0.04 * cos(a), lat + 0.03 * sin(a)).map { Math.round(it * 1e6) / 1e6 }
        }
        val shape = obj("type" to "MultiPolygon", "coordinates" to listOf(listOf(ring)))
        services[1] = obj(
            "id" to 1L, "name" to "GIG Oakland", "description" to "Free-floating carsharing in Oakland",
            "center_lat" to lat, "center_lng" to lng, "time_zone" to ZONE, "product" to "Carsharing",
            "is_exclusive" to false, "service_radius" to 5000, "user_groups" to listOf<Long>(), "vehicle_groups" to listOf<Long>(),
            "registration_fee" to 0.0, "is_registration_fee_taxable" to false, "payments_enabled" to true,
            "scheduled_rental_requests_enabled" to false, "scheduled_rental_requests_master_enabled" to false,
            "auto_pick_rank" to 0, "is_business" to false, "currency_code" to "USD", "currency_prefix" to "$", "currency_suffix" to "",
            "rules" to obj("id" to 1L, "max_seconds_to_start" to 900, "min_seconds_to_end" to 60),
            "enable_end_rental_with_user_phone_location" to true,
        )
        markets[1] = obj(
            "id" to 1L, "name" to "oakland", "display_name" to "Oakland", "market_type" to "Ondemand",
            "preferred_rental_mode" to "Ondemand", "position" to obj("latitude" to lat, "longitude" to lng),
            "service_ids" to listOf(1L, 3L), "currency_prefix" to "$", "currency_suffix" to "", "geom" to shape,
        )
        // the same cars for a business's members, billed to their business (a business rental)
        services[3] = LinkedHashMap(services[1]!!).apply { putAll(obj("id" to 3L, "name" to "GIG Oakland Business", "is_business" to true)) }
        regions[1] = obj("id" to 1L, "shape" to shape, "restriction" to "serviceable", "currently_enforced_restriction" to "serviceable", "service_id" to 1L)
        // the scheduled market: Berkeley, north of Oakland, booked at its stations (ScheduledStandIn)
        val (bLat, bLng) = BERKELEY
        val square = obj("type" to "MultiPolygon", "coordinates" to listOf(listOf(listOf(listOf(bLng - 0.03, bLat - 0.02), listOf(bLng + 0.03, bLat - 0.02),
            listOf(bLng + 0.03, bLat + 0.02), listOf(bLng - 0.03, bLat + 0.02), listOf(bLng - 0.03, bLat - 0.02)))))
        services[2] = LinkedHashMap(services[1]!!).apply {
            putAll(obj("id" to 2L, "name" to "GIG Berkeley Stations", "description" to "Station-based carsharing in Berkeley", "center_lat" to bLat,
                "center_lng" to bLng, "scheduled_rental_requests_enabled" to true, "scheduled_rental_requests_master_enabled" to true))
        }
        markets[2] = obj(
            "id" to 2L, "name" to "berkeley", "display_name" to "Berkeley", "market_type" to "Scheduled",
            "preferred_rental_mode" to "Scheduled", "position" to obj("latitude" to bLat, "longitude" to bLng),
            "service_ids" to listOf(2L), "currency_prefix" to "$", "currency_suffix" to "", "geom" to square,
        )
        regions[2] = obj("id" to 2L, "shape" to square, "restriction" to "serviceable", "currently_enforced_restriction" to "serviceable", "service_id" to 2L)
        fun type(id: String, name: String, motor: String, seats: Int) = obj(
            "id" to id, "name" to name, "motor_type" to motor, "transmission_type" to "AUTOMATIC", "max_passengers" to seats,
            "detail_text" to "$name, automatic, $seats seats", "service_id" to "1", "is_available" to true, "a_to_b_rental_enabled" to false,
        ).also { vehicleTypes[id] = it }
        val prius = type("prius", "Toyota Prius", "HYBRID", 5)
        val bolt = type("bolt", "Chevrolet Bolt", "ELECTRIC", 5)
        // one car per key the default environment enables
        val vendors = listOf("mensa", "geotab", "continental", "invers", "teltonika")
        listOf(Triple(prius, 0.004, 0.003), Triple(prius, -0.003, 0.006), Triple(bolt, 0.006, -0.005), Triple(bolt, -0.007, -0.004), Triple(prius, 0.012, 0.015))
            .forEachIndexed { i, (t, dLat, dLng) -> addVehicle(101L + i, t, listOf(services[1], services[3]), vendors[i], lat + dLat, lng + dLng, i) }
        releases += obj("update_type" to "suggest", "version" to "7.3.0", "message" to "GIG Car Share 7.3.0 is out",
            "app_url" to "https://play.google.com/store/apps/details?id=com.gigcarshare", "release_date" to "2024-01-15")
        geofences += obj("id" to 1L, "radius" to 300.0, "show_pre_reservation" to true, "show_in_booking" to false,
            "location" to obj("id" to 1L, "lat" to CENTRE.first, "lng" to CENTRE.second, "services" to listOf(1L)),
            "content" to listOf(obj("id" to 1L, "title" to "Welcome to GIG Oakland", "body" to "Park inside the home zone.")))
        val driver = signUp("driver@gigcarshare.test", PASSWORD, "Dana", "Driver", "+15105550100")
        driver["verified"] = true
        // the driver's licence was verified: the identity verification is accepted
        driver["identity_verification_status"] = "accepted"
        setLicense(driver, obj("license_number" to "D1234567", "license_expiry_date" to "2030-06-30", "date_of_birth" to "1990-04-12",
            "license_issued_state" to "CA", "is_license_verified" to true))
        addCard(driver, "tok_visa", true, "personal")
        decide(driver, listOf(obj("consent_option" to 1L, "user_decision" to false))) // "News and offers" left off at sign-up
        val mfa = signUp("mfa.driver@gigcarshare.test", PASSWORD, "Max", "Factor", "+15105550101")
        mfa["verified"] = true
        mfaCustomers += mfa["id"] as Long
    }

    // ---- customers and sign-in ---------------------------------------------------------------------------------

    fun signUp(email: String, password: String, first: String, last: String, phone: String): Json {
        if (customers.values.any { it["email"].toString().equals(email, true) }) fail(400, "A customer with this email already exists.")
        if (password.length < 8) fail(400, "The password must have at least 8 characters.")
        val id = if (customers.isEmpty()) 1L else newId()
        passwords[id] = password
        cards[id] = mutableListOf()
        val c = obj(
            "id" to id, "uuid" to UUID.nameUUIDFromBytes(email.toByteArray()).toString(), "email" to email, "first_name" to first,
            "last_name" to last, "full_name" to "$first $last", "display_name" to first, "phone_number" to phone,
            "user" to obj("id" to id, "email" to email, "is_active" to true), "verified" to false, "date_joined" to now(),
            "num_of_paid_drives" to 0, "rfid_card_ordered" to false, "completed_first_rental" to false, "blocked" to false,
            "credits" to 0.0, "profile_type" to "PERSONAL", "notification_type" to "SMS", "mailing_address_needed" to false,
            "business_registration_completed" to false, "can_schedule_car" to false, "can_schedule_car_for_business" to false,
            "can_reserve_car_for_business" to false, "license_is_about_to_expire" to false, "license_has_expired" to false,
        )
        customers[id] = c
        send(phone, "Your GIG verification code is $CODE")
        return refresh(c)
    }

    /** Recomputes what follows from the customer's data: a card, a licence and a verified phone let them reserve. */
    fun refresh(c: Json): Json {
        val id = c["id"] as Long
        val hasCard = cards[id].orEmpty().isNotEmpty()
        val ready = c["verified"] == true && hasCard && c["license"] != null
        c["has_valid_cc"] = hasCard
        c["registration_completed"] = ready
        c["can_reserve_car"] = ready
        c["can_schedule_car"] = ready
        c["full_name"] = "${c["first_name"]} ${c["last_name"]}"
        c["updated_at"] = now()
        return c
    }

    fun setLicense(c: Json, license: Map<String, Any?>) {
        c["license"] = LinkedHashMap(license)
        refresh(c)
    }

    /** Keeps an uploaded identity document photo (its specification id and the file part) on the customer. */
    fun addIdentityDocument(c: Json, form: Map<String, Any?>) {
        val spec = form["document_specification_id"]?.toString()?.trim('"') ?: fail(400, "document_specification_id is required")
        val image = form["document_image"] ?: fail(400, "document_image is required")
        @Suppress("UNCHECKED_CAST")
        val docs = c.getOrPut("identity_documents") { mutableListOf<Json>() } as MutableList<Json>
        docs.removeAll { it["document_specification_id"] == spec }
        docs += obj("document_specification_id" to spec, "document_image" to image, "uploaded_at" to now())
    }

    /** Submits the uploaded photos for review once every required document is there. */
    fun submitIdentityDocuments(c: Json) {
        val uploaded = (c["identity_documents"] as List<*>?).orEmpty().map { (it as Map<*, *>)["document_specification_id"] }
        val missing = DOCUMENT_SPECIFICATIONS.filter { it["required"] == true && it["id"] !in uploaded }
        if (missing.isNotEmpty()) fail(400, "Missing documents: ${missing.joinToString { it["display_name"].toString() }}")
        c["identity_verification_status"] = "processing"
        c["identity_verification_status_updated_at"] = now()
        refresh(c)
    }

    fun decide(c: Json, items: Any?) = (items as? List<*>).orEmpty().map { it as Map<*, *> }
        .forEach { consentDecisions.getOrPut(c["id"] as Long) { hashMapOf() }[(it["consent_option"] as Number).toLong()] = it["user_decision"] }

    fun customer(id: Long): Json = customers[id] ?: fail(404, "No customer $id.")

    /** Checks email (or phone) and password; answers a token, or only a nonce when the account has a second factor. */
    fun authenticate(username: String?, password: String?): Json {
        val c = customers.values.firstOrNull { it["email"].toString().equals(username, true) || it["phone_number"] == username }
        val id = c?.get("id") as Long?
        if (id == null || passwords[id] != password) fail(400, "Unable to log in with provided credentials.")
        if (id in mfaCustomers) {
            val nonce = UUID.randomUUID().toString()
            nonces[nonce] = id
            send(c!!["phone_number"], "Your GIG sign-in code is $CODE")
            return obj("nonce" to nonce)
        }
        return issueToken(id)
    }

    fun verifyMfa(code: String?, nonce: String?): Json {
        val id = nonces[nonce] ?: fail(400, "Unknown or expired nonce.")
        if (code != CODE) fail(400, "The code is not correct.")
        nonces.remove(nonce)
        return issueToken(id)
    }

    fun resendMfa(nonce: String?) {
        val id = nonces[nonce] ?: fail(400, "Unknown or expired nonce.")
        send(customer(id)["phone_number"], "Your GIG sign-in code is $CODE")
    }

    fun issueToken(customerId: Long): Json {
        val token = "standin." + UUID.randomUUID().toString().replace("-", "")
        tokens[token] = customerId
        return obj("auth_token" to token, "auth_token_expiry" to Instant.now().plus(7, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString(),
            "new_firebase_token" to "firebase-custom-token-$customerId")
    }

    fun customerFor(token: String?): Json? = tokens[token]?.let { customers[it] }

    fun revoke(token: String?) = tokens.remove(token) != null

    fun renew(token: String?): Json {
        val id = tokens.remove(token) ?: fail(401, "Token is invalid or expired.")
        return issueToken(id)
    }

    fun resetPassword(email: String?, phone: String?): Json {
        val c = customers.values.firstOrNull { (email != null && it["email"].toString().equals(email, true)) || (phone != null && it["phone_number"] == phone) }
        if (c != null) send(email ?: phone, "Reset your GIG password: $baseUrl/reset/${c["uuid"]}")
        return obj("message" to listOf("If an account exists for ${email ?: phone}, a reset link was sent."))
    }

    private fun send(to: Any?, text: String) {
        outbox += obj("to" to to, "text" to text, "at" to now())
    }

    fun activatePromo(c: Json, code: String): Json {
        val amount = promoCodes[code.uppercase()] ?: fail(400, "The promo code $code is not valid.")
        val list = credits.getOrPut(c["id"] as Long) { mutableListOf() }
        if (list.any { it["coupon_code"] == code.uppercase() }) fail(400, "The promo code $code was already used.")
        val expiry = iso(Instant.now().plus(90, ChronoUnit.DAYS))
        val shown = "$%.2f".format(amount)
        list += obj("coupon_code" to code.uppercase(), "title" to "Promo $shown", "description" to "Promo code ${code.uppercase()}", "usage_expiry_at" to expiry,
            "credit_total_amount" to amount, "credit_total_amount_display" to shown, "credit_remaining_amount" to amount, "credit_remaining_amount_display" to shown)
        c["credits"] = list.sumOf { it["credit_remaining_amount"] as Double }
        return obj("coupon_amount" to amount, "code" to code.uppercase(), "usage_expiry_datetime" to expiry, "coupon_amount_display" to shown, "credit_type" to "promo")
    }

    // ---- payment cards -----------------------------------------------------------------------------------------

    fun addCard(c: Json, token: String, inUse: Boolean, tag: String?): Json {
        val list = cards.getOrPut(c["id"] as Long) { mutableListOf() }
        val brand = BRANDS.entries.firstOrNull { token.contains(it.key, true) } ?: BRANDS.entries.first()
        val use = inUse || list.isEmpty()
        val details = tokenized[token]?.get("details") as Map<*, *>?
        if (use) list.forEach { it["in_use"] = false }
        val card = obj("id" to newId(), "card_id" to "card_${UUID.randomUUID().toString().take(12)}", "last_four_digits" to (Regex("_(\\d{4})_").find(token)?.groupValues?.get(1) ?: brand.value.second),
            "in_use" to use, "expiry_month" to (details?.get("expirationMonth")?.toString()?.toInt() ?: 12), "expiry_year" to (details?.get("expirationYear")?.toString()?.toInt() ?: 2030), "card_type" to brand.value.first, "card_tag" to (tag ?: "personal"),
            "is_membership" to false)
        list += card
        refresh(c)
        return card
    }

    fun card(c: Json, cardId: String?): Json = cards[c["id"]].orEmpty().firstOrNull { it["card_id"] == cardId } ?: fail(404, "No card $cardId.")

    fun useCard(c: Json, cardId: String?) {
        val card = card(c, cardId)
        cards[c["id"]]!!.forEach { it["in_use"] = it === card }
    }

    fun deleteCard(c: Json, cardId: String?) {
        val list = cards[c["id"]]!!
        val card = card(c, cardId)
        list.remove(card)
        if (card["in_use"] == true) list.firstOrNull()?.set("in_use", true)
        refresh(c)
    }

    // ---- vehicles and rentals ----------------------------------------------------------------------------------

    fun vehicle(id: Long): Json = vehicles[id] ?: fail(404, "No vehicle $id.")

    /** A free vehicle of type [t] in the services, with the unit of [vendor]'s key, parked at the place ([i]: its charge, from full). */
    fun addVehicle(id: Long, t: Json, services: List<Any?>, vendor: String, lat: Double, lng: Double, i: Int = 0): Json = obj(
        "id" to id, "vin_number" to "JTDKN3DU5A0${100000 + id}", "license_plate_number" to "8GIG$id",
        "vehicle_name" to "${t["name"]} $id", "vehicle_make" to t["name"], "vehicle_type_id" to t["id"], "vehicle_type" to t["name"],
        "motor_type" to t["motor_type"], "fuel_percentage" to 80.0 - 10 * i, "battery_level" to 80.0 - 10 * i,
        "remaining_range_in_meters" to 300000.0 - 30000 * i, "remaining_mileage" to 186.0 - 18 * i, "multipurpose_pin" to "1234",
        "services" to services, "door" to obj("door_status" to "locked", "last_updated" to now()), "carsharing_hardware_vendor" to vendor,
    ).also { place(it, lat, lng); free(it); vehicles[id] = it }

    private fun place(v: Json, lat: Double, lng: Double) {
        v["lat"] = lat
        v["lng"] = lng
        v["gpsposition"] = obj("lat" to lat, "lng" to lng, "location" to obj("id" to v["id"], "lat" to lat, "lng" to lng, "display_address" to "%.5f, %.5f".format(lat, lng)))
    }

    private fun free(v: Json) {
        v["reservation_status"] = "available"
        v["is_available"] = true
    }

    fun activeRental(customerId: Long): Json? = rentals.values.firstOrNull { it["customer_id"] == customerId && it["in_progress"] == true }

    fun rental(c: Json, id: Long): Json = rentals[id]?.takeIf { it["customer_id"] == c["id"] } ?: fail(404, "No rental $id.")

    /** A rental with its vehicle expanded, as `?expand=vehicle` and the realtime database give it. */
    fun expanded(r: Json): Json = LinkedHashMap(r).apply { put("vehicle", vehicles[r["vehicle_id"]]) }

    /** Reserves the vehicle (or books it at once for an instant rental); the customer must be able to reserve. */
    fun createRental(c: Json, vehicleId: Long, instant: Boolean, mode: String?, reason: String? = null): Json {
        val v = vehicle(vehicleId)
        if (c["can_reserve_car"] != true) fail(403, "Complete your registration (phone, licence, payment card) before renting.")
        if (activeRental(c["id"] as Long) != null) fail(400, "You already have an active rental.")
        if (v["is_available"] != true) fail(400, "This vehicle is not available.")
        val at = Instant.now()
        val r = obj(
            "id" to newId(), "customer" to (c["id"] as Long).toInt(), "customer_id" to c["id"], "vehicle_id" to vehicleId,
            "service_id" to 1L, "service_name" to services[1]!!["name"], "reservation_code" to "ack", "in_progress" to true,
            "row_created_at" to iso(at), "start_datetime" to iso(at), "validity" to RESERVE_SECONDS,
            "valid_until" to iso(at.plusSeconds(RESERVE_SECONDS)), "is_business" to (mode == "business"), "rental_mode" to (mode ?: "ondemand"), "rental_reason" to reason,
            "reservation_mode" to 1, "mileage_start" to "1200", "fuel_percent_start" to v["fuel_percentage"],
            "start_location" to obj("lat" to v["lat"], "lng" to v["lng"], "formatted_address" to ((v["gpsposition"] as Map<*, *>)["location"] as Map<*, *>)["display_address"]), "ble_event_id" to if (v["carsharing_hardware_vendor"] == "callebex") newId().toString() else java.util.UUID.randomUUID().toString(),
        )
        rentals.values.filter { it["vehicle_id"] == vehicleId }.forEach { it.remove("closing_lock") }
        rentals[r["id"] as Long] = r
        v["is_available"] = false
        v["reservation_status"] = "reserved"
        if (instant) book(r)
        return r
    }

    /** The trip starts: the reservation becomes a booking (an instant rental, or the first unlock of a reserved car). */
    fun book(r: Json) {
        if (r["booked_at"] != null) return
        r["booked_at"] = now()
        vehicles[r["vehicle_id"]]?.set("reservation_status", "booked")
    }

    fun cancelRental(r: Json, at: String?) {
        if (r["in_progress"] != true) fail(400, "This rental is over.")
        if (r["booked_at"] != null) fail(400, "A started trip cannot be cancelled; end it instead.")
        r["cancelled_at"] = at?.takeIf { it.isNotBlank() } ?: now()
        r["cancellation_reason"] = "byCustomer"
        close(r)
    }

    /** Ends the trip: the car stays where the customer parked it (their location, when sent) and is free again. */
    fun endRental(r: Json, at: String?, location: Map<*, *>?) {
        // the unit's check-out ended it already (a Geotab unit reports it over its own link)
        if (r["checked_out"] == true) return
        if (r["in_progress"] != true) fail(400, "This rental is over.")
        if (r["booked_at"] == null) fail(400, "The trip has not started; cancel the reservation instead.")
        val v = vehicles[r["vehicle_id"]]!!
        val lat = (location?.get("latitude") as? Number)?.toDouble()
        val lng = (location?.get("longitude") as? Number)?.toDouble()
        if (!inServiceRegion(r["service_id"], lat ?: v["lat"] as Double, lng ?: v["lng"] as Double))
            fail(400, "The vehicle is outside the service region. Park it inside the region to end your trip.")
        if (lat != null && lng != null) place(v, lat, lng)
        r["end_location"] = obj("lat" to v["lat"], "lng" to v["lng"])
        val end = at?.let { runCatching { Instant.parse(it) }.getOrNull() } ?: Instant.now()
        val minutes = maxOf(1L, (end.epochSecond - Instant.parse(r["booked_at"].toString()).epochSecond + 59) / 60)
        val total = UNLOCK_FEE + PER_MINUTE * minutes
        r["end_datetime"] = iso(end)
        r["total_time_display"] = "$minutes min"
        r["total_to_charge_display"] = "$%.2f".format(total)
        r["total_amount"] = total
        r["mileage_end"] = (1200 + minutes / 2).toString()
        r["mileage_driven"] = (minutes / 2).toString()
        r["fuel_percent_end"] = v["fuel_percentage"]
        customer(r["customer_id"] as Long).apply { this["num_of_paid_drives"] = (this["num_of_paid_drives"] as Int) + 1; this["completed_first_rental"] = true }
        // the app locks the car after the end: the key stays good for that closing lock
        r["closing_lock"] = true
        close(r)
    }

    /** Whether the point lies in one of the service's serviceable regions (GeoJSON MultiPolygon rings, [lng, lat]). */
    private fun inServiceRegion(serviceId: Any?, lat: Double, lng: Double) = regions.values
        .filter { it["service_id"] == serviceId && it["restriction"] == "serviceable" }
        .flatMap { ((it["shape"] as Map<*, *>)["coordinates"] as List<*>).map { polygon -> (polygon as List<*>)[0] as List<*> } }
        .any { ring ->
            val points = ring.map { (it as List<*>).let { p -> (p[0] as Number).toDouble() to (p[1] as Number).toDouble() } }
            points.zipWithNext().count { (a, b) -> (a.second > lat) != (b.second > lat) && lng < a.first + (lat - a.second) * (b.first - a.first) / (b.second - a.second) } % 2 == 1
        }

    /** Reservations whose 15 minutes ran out without the trip starting are cancelled (run before each request). */
    fun expireReservations(at: Instant = Instant.now()) = rentals.values
        .filter { it["in_progress"] == true && it["booked_at"] == null && Instant.parse(it["valid_until"].toString()) < at }
        .forEach { it["cancelled_at"] = it["valid_until"]; it["expired_at"] = it["valid_until"]; it["cancellation_reason"] = "reservationTimeout"; close(it) }

    private fun close(r: Json) {
        r["in_progress"] = false
        free(vehicles[r["vehicle_id"]]!!)
    }

    /** The rental holding [key]: while it is in progress, or once ended for its closing lock (until the car is reserved again). */
    fun keyRental(key: Any?): Json? = rentals.values.firstOrNull { it["ble_event_id"] == key && (it["in_progress"] == true || it["closing_lock"] == true) }

    /** The door was opened or shut over Bluetooth; the first unlock of a reserved car starts the trip; a just-ended rental may only lock. */
    fun doorStatus(c: Json, vehicleId: Long, status: String) {
        val v = vehicle(vehicleId)
        val r = activeRental(c["id"] as Long)?.takeIf { it["vehicle_id"] == vehicleId }
            ?: rentals.values.lastOrNull { it["customer_id"] == c["id"] && it["vehicle_id"] == vehicleId && it["closing_lock"] == true && status.equals("locked", true) }
            ?: fail(403, "You have no rental of vehicle $vehicleId.")
        // to the millisecond: the app waits for a door change after its request
        v["door"] = obj("door_status" to status.lowercase(), "last_updated" to Instant.now().truncatedTo(ChronoUnit.MILLIS).toString())
        if (status.equals("unlocked", true)) book(r)
    }

    /** The customer's rentals as trip activities, newest first (past: over; upcoming: none, no rental is scheduled). */
    fun activities(c: Json, past: Boolean, withCancelled: Boolean): List<Json> = if (!past) emptyList() else
        rentals.values.filter { it["customer_id"] == c["id"] && it["in_progress"] == false && (withCancelled || it["cancelled_at"] == null) }.reversed().map { r ->
            val v = vehicles[r["vehicle_id"]]!!
            obj("id" to r["id"], "resource_id" to r["id"], "type" to "RENTAL", "service_id" to r["service_id"], "service_name" to r["service_name"],
                "start_date_time" to (r["booked_at"] ?: r["start_datetime"]), "end_date_time" to (r["end_datetime"] ?: r["cancelled_at"]),
                "vehicle_name" to v["vehicle_name"], "vehicle_license_plate" to v["license_plate_number"], "is_business" to (r["is_business"] == true),
                "addons" to (r["addons"] ?: listOf<Any>()), "start_location" to r["start_location"], "end_location" to (r["end_location"] ?: r["start_location"]),
                "total_to_charge_display" to r["total_to_charge_display"])
        }

    // ---- realtime database -------------------------------------------------------------------------------------

    /** The realtime-database tree: the paths root_firebase_path + the suffixes in res/values/api.xml, keyed by id. */
    fun realtimeTree(): Json = obj(
        "vehicles" to vehicles,
        "service_vehicle_ids" to services.keys.associateWith { s ->
            vehicles.values.filter { v -> (v["services"] as List<*>).any { (it as Map<*, *>)["id"] == s } }.map { it["id"] }
        },
        // the customer's rental: the active one, else the last one (the app asks for a rating of an ended, unrated trip)
        "rentals" to customers.keys.mapNotNull { id -> (activeRental(id) ?: rentals.values.lastOrNull { it["customer_id"] == id })?.let { id to expanded(it) } }.toMap(),
        "customers" to customers,
        "service_regions" to regions,
        "system_status" to obj("id" to 1L, "message" to null, "num_drivers" to 0),
        "vehicle_marker_types" to obj(),
        "vehicle_marker_types_to_vehicle_ids" to obj(),
        "rides" to obj(),
        "active_pickup_requests" to obj(),
        // Firestore's tenants, read by the Firestore stand-in (the agency code picks one; empty values keep the environment's)
        "tenants" to obj("gig" to obj("userEnteredCode" to "gig", "appName" to "GIG")),
    )

    /** The node at a realtime-database path ("" is the root), or null where there is none. */
    fun realtime(path: String): Any? = path.split('/').filter { it.isNotEmpty() }.fold(realtimeTree() as Any?) { node, key ->
        when (node) {
            is Map<*, *> -> node.entries.firstOrNull { it.key.toString() == key }?.value
            is List<*> -> key.toIntOrNull()?.let { node.getOrNull(it) }
            else -> null
        }
    }

    companion object {
        /** Oakland city centre. */
        val CENTRE = 37.8044 to -122.2712
        /** Berkeley, the scheduled market's centre. */
        val BERKELEY = 37.8716 to -122.2727
        const val ZONE = "America/Los_Angeles"
        /** The password of both seeded accounts. */
        const val PASSWORD = "GigDrive2024!"
        /** The code every phone verification and second-factor check accepts (also written to the outbox). */
        const val CODE = "123456"
        const val RESERVE_SECONDS = 900L
        const val UNLOCK_FEE = 1.0
        const val PER_MINUTE = 0.45
        /** The photos the manual identity verification asks for: both sides of the driver's licence. */
        val DOCUMENT_SPECIFICATIONS: List<Json> = listOf(
            obj("id" to "license-front", "type" to "front", "display_name" to "driver's licence", "required" to true, "ordering_number" to 1),
            obj("id" to "license-back", "type" to "back", "display_name" to "driver's licence", "required" to true, "ordering_number" to 2))
        private val BRANDS = linkedMapOf("visa" to ("Visa" to "4242"), "master" to ("MasterCard" to "4444"), "amex" to ("American Express" to "0005"))

        fun now(): String = iso(Instant.now())
        fun iso(at: Instant): String = at.truncatedTo(ChronoUnit.SECONDS).toString()
    }
}
