/*
 * Backend stand-in, station booking (scheduled rentals): the stations of the scheduled market (Berkeley) with the vehicles
 * parked at each, and the bookings made on them. Every availability answer (dates, times, vehicle types, end stations,
 * time blocks, pricing) is computed from these: a vehicle type is offered at a station for a time range while one of its
 * vehicles there has no booking overlapping it. Bookings are made (POST /api/v3/scheduled_rental_requests/), extended
 * (PATCH scheduled_rentals/{id}, up to the vehicle's next booking) and cancelled (a fee within a day of the start).
 * A business booking names the cost centre it is billed to. Registered by BackendStandIn.routes(); no app code calls it.
 * When a booking's pickup time (its start) comes, before its end, it becomes the customer's current rental ([startDue], run
 * before each request): its vehicle, made a vehicle of the scheduled service parked at the station, is reserved until the
 * booking's end, and the rental carries the booking's id and the booking (`scheduled_rental_request`), in the realtime
 * data and the rental routes alike; the booking leaves the upcoming trips. Unlocking starts the trip and ending it ends
 * it as for an on-demand reservation; an extension moves the booking's and the rental's end together. A cancelled
 * booking never becomes a rental, and cancelling a reserved one cancels its rental, as cancelling that rental cancels it.
 */
package stubs.backend

import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

class ScheduledStandIn(private val s: BackendState) {
    /** Stations by id; each keeps its vehicles as (vehicle id, vehicle type id). */
    val stations = linkedMapOf<String, Json>()
    val fleet = linkedMapOf<String, List<Pair<String, String>>>()
    /** Bookings by id (the scheduled rental request's id). */
    val bookings = linkedMapOf<Long, Json>()
    /** The vehicle id of each station vehicle (unit) that a booking made a rental on. */
    private val vehicleIds = mutableMapOf<Any?, Long>()

    private val zone = ZoneId.of(BackendState.ZONE)

    init {
        fun station(id: String, name: String, lat: Double, lng: Double, vehicles: List<String>) {
            stations[id] = obj("id" to id, "name" to name, "codename" to name.uppercase().replace(' ', '_'), "service_id" to SERVICE.toString(),
                "selected_carsharing_service_for_user" to SERVICE, "description_url" to null, "access_code" to null,
                "location" to obj("lat" to lat, "lng" to lng, "display_name" to name, "display_address" to "$name, Berkeley, CA",
                    "short_display_address" to name, "formatted_address" to "$name, Berkeley, CA"))
            fleet[id] = vehicles.mapIndexed { i, t -> "$id-$t-${i + 1}" to t }
        }
        station("downtown", "Downtown Berkeley", 37.8703, -122.2680, listOf("prius", "prius", "bolt"))
        station("north", "North Berkeley", 37.8740, -122.2834, listOf("bolt"))
    }

    fun routes(get: (String, (Req) -> Any?) -> Unit, post: (String, (Req) -> Any?) -> Unit, patch: (String, (Req) -> Any?) -> Unit) {
        val ms = "/api/v3/scheduled_rentals"
        get("/api/v3/services/stations") { r -> page(marketStations(r).map { station(it, null) }) }
        get("/api/v3/services/stations/{s}") { r -> station(stations[r.params[0]] ?: fail(404, "No station ${r.params[0]}."), null) }
        get("$ms/time_blocks") { _ ->
            obj("start_block_time" to text(nextBlock()), "maximum_start_datetime" to text(nextBlock().plus(Duration.ofDays(DAYS.toLong()))),
                "block_size_in_minutes" to BLOCK_MINUTES, "max_number_blocks_allowed" to MAX_BLOCKS, "min_rental_duration" to MIN_BLOCKS * BLOCK_MINUTES)
        }
        // start and end dates and times at a station (or in the service): blocks from which some vehicle is free long enough
        for (p in listOf("", "station_")) {
            get("$ms/${p}available_start_dates") { r -> starts(r).map { it.atZone(zone).toLocalDate() }.distinct().map(LocalDate::toString) }
            get("$ms/${p}available_start_times") { r -> val day = day(r.q("date")); starts(r).filter { it.atZone(zone).toLocalDate() == day }.map(::text) }
            get("$ms/${p}available_end_dates") { r -> ends(r).map { it.atZone(zone).toLocalDate() }.distinct().map(LocalDate::toString) }
            get("$ms/${p}available_end_times") { r -> val day = day(r.q("date")); ends(r).filter { it.atZone(zone).toLocalDate() == day }.map(::text) }
        }
        get("$ms/available_vehicle_types") { r ->
            val (from, to) = range(r)
            val here = listOfNotNull(r.q("station_id")?.let { stations[it] }).ifEmpty { stations.values.toList() }
            page(types(here, from, to).filter { (t, free) -> free > 0 && (r.q("vehicle_type_id") == null || t["id"] == r.q("vehicle_type_id")) }
                .map { (t, _) -> LinkedHashMap(t).apply { put("service_id", SERVICE.toString()); put("is_addons_available", false) } })
        }
        get("$ms/station_available_vehicle_types") { r ->
            val (from, to) = range(r)
            val empty = r.q("include_empty_vehicle_type") == "true"
            page(marketStations(r).filter { r.q("station_id") == null || it["id"] == r.q("station_id") }
                .map { station(it, from to to) }.filter { empty || (it["available_vehicle_types"] as List<*>).isNotEmpty() })
        }
        get("$ms/available_end_stations") { r ->
            val (from, to) = range(r)
            stations.values.map { station(it, from to to).apply { put("is_available_as_end_station", true) } }
        }
        get("$ms/available_addons") { page(emptyList()) }
        get("$ms/pricing_info") { r -> val (from, to) = range(r); price(from, to) }

        // the booking, its extension and its cancellation
        post("/api/v3/scheduled_rental_requests") { r -> book(r) }
        get("$ms/{}") { r -> rental(own(r)) }
        get("$ms/{}/max_extension_time_details") { r ->
            val b = own(r)
            val until = bookings.values.filter { it !== b && it["unit"] == b["unit"] && it["status"] != "cancelled" && start(it) >= end(b) }
                .minOfOrNull(::start) ?: end(b).plus(Duration.ofMinutes(MAX_BLOCKS * BLOCK_MINUTES.toLong()))
            obj("block_size_in_minutes" to BLOCK_MINUTES, "max_number_blocks_allowed" to Duration.between(end(b), until).toMinutes() / BLOCK_MINUTES)
        }
        post("$ms/{}/price_check") { r ->
            val b = own(r)
            val newEnd = instant(r.str("end_date_time") ?: fail(400, "end_date_time is required"))
            fun p(amount: Double) = obj("rental_estimate" to amount, "rental_estimate_display" to money(amount), "addon_price" to 0.0,
                "addon_price_display" to money(0.0), "amount" to amount, "amount_display" to money(amount), "currency" to "USD", "type" to "ESTIMATE")
            val old = cost(start(b), end(b))
            val new = cost(start(b), newEnd)
            obj("original_rental_price" to p(old), "new_rental_price" to p(new), "difference_price" to p(new - old))
        }
        patch("$ms/{}") { r ->
            val b = own(r)
            r.str("end_date_time")?.let { text -> extend(b, instant(text)) }
            rental(b)
        }
        get("/api/v3/scheduled_rental_requests/{}/cancellation_fees") { r ->
            val fee = fee(own(r))
            obj("cancellation_fees" to fee, "cancellation_fees_display" to money(fee),
                "reason" to if (fee > 0) "Cancelled less than ${FREE_CANCEL_HOURS}h before the start" else "Free cancellation")
        }
        post("$ms/{}/actions/cancel_rental") { r -> cancel(own(r)); null }
    }

    /** Cancels a booking, and the rental it holds, with the fee of a cancellation within a day of its start. */
    private fun cancel(b: Json) {
        if (b["status"] == "cancelled") fail(400, "This rental is already cancelled.")
        heldRental(b)?.let { s.cancelRental(it, null) }
        b["cancellation_fee"] = fee(b)
        b["status"] = "cancelled"
        b["cancelled_date_time"] = BackendState.now()
    }

    /** A cancelled rental that a booking held cancels the booking too. */
    fun rentalCancelled(r: Json) = bookings[r["scheduled_rental_request_id"]]?.let(::cancel)

    /** The customer's upcoming bookings as trip activities, soonest first. */
    fun upcoming(c: Json): List<Json> = bookings.values.filter { it["customer_id"] == c["id"] && it["status"] == "upcoming" }.sortedBy(::start).map { b ->
        val st = stations[b["station_id"]]!!
        obj("id" to b["id"], "resource_id" to b["id"], "type" to "SCHEDULED_RENTAL_REQUEST", "service_id" to SERVICE, "service_name" to "GIG Berkeley Stations",
            "start_station" to station(st, null), "end_station" to station(stations[b["end_station_id"]]!!, null),
            "start_date_time" to b["start"], "end_date_time" to b["end"], "vehicle_name" to type(b["vehicle_type_id"])["name"], "is_business" to false,
            "addons" to listOf<Any>(), "start_location" to st["location"], "end_location" to st["location"], "total_to_charge_display" to money(b["amount"] as Double))
    }

    // ---- availability --------------------------------------------------------------------------------------------

    private fun type(id: Any?): Json = s.vehicleTypes[id] ?: fail(404, "No vehicle type $id.")

    private fun start(b: Json) = Instant.parse(b["start"].toString())
    private fun end(b: Json) = Instant.parse(b["end"].toString())

    /** The station's vehicles of the type that no live booking holds during [from, to). */
    private fun freeUnits(stationId: Any?, typeId: Any?, from: Instant, to: Instant, except: Json? = null) = fleet[stationId].orEmpty()
        .filter { (unit, t) -> t == typeId && bookings.values.none { it !== except && it["unit"] == unit && it["status"] != "cancelled" && start(it) < to && from < end(it) } }
        .map { it.first }

    /** Each vehicle type parked at the stations with how many of its vehicles are free during [from, to). */
    private fun types(at: List<Json>, from: Instant, to: Instant): List<Pair<Json, Int>> =
        at.flatMap { st -> fleet[st["id"]].orEmpty().map { it.second }.distinct().map { st to it } }.groupBy({ it.second }, { it.first })
            .map { (t, sts) -> type(t) to sts.sumOf { freeUnits(it["id"], t, from, to).size } }

    /** A station as the app reads it; with a range, its vehicle types are those free then (else all it holds). */
    private fun station(st: Json, range: Pair<Instant, Instant>?): Json = LinkedHashMap(st).apply {
        val all = types(listOf(st), range?.first ?: Instant.EPOCH, range?.second ?: Instant.EPOCH)
        put("available_vehicle_types", all.filter { range == null || it.second > 0 }.map { (t, free) ->
            LinkedHashMap(t).apply { put("service_id", SERVICE.toString()); put("is_available", free > 0) }
        })
    }

    private fun marketStations(r: Req): List<Json> =
        if (r.q("market_id") == null || r.q("market_id") == MARKET.toString()) stations.values.toList() else emptyList()

    private fun nextBlock(): Instant {
        val block = BLOCK_MINUTES * 60L
        return Instant.ofEpochSecond((Instant.now().epochSecond / block + 1) * block)
    }

    /** Start blocks (next DAYS days) from which some vehicle at the station (or in the service) is free for the minimum. */
    private fun starts(r: Req): List<Instant> {
        val at = listOfNotNull(r.q("station_id")?.let { stations[it] }).ifEmpty { stations.values.toList() }
        val first = nextBlock()
        return (0 until DAYS * 24 * 60 / BLOCK_MINUTES).map { first.plus(Duration.ofMinutes(it * BLOCK_MINUTES.toLong())) }
            .filter { from -> types(at, from, from.plus(Duration.ofMinutes(MIN_BLOCKS * BLOCK_MINUTES.toLong()))).any { it.second > 0 } }
    }

    /** End blocks after the start (the minimum to the maximum duration) while some vehicle stays free. */
    private fun ends(r: Req): List<Instant> {
        val from = instant(r.q("start_date_time") ?: fail(400, "start_date_time is required"))
        val at = listOfNotNull(r.q("station_id")?.let { stations[it] }).ifEmpty { stations.values.toList() }
        return (MIN_BLOCKS..MAX_BLOCKS).map { from.plus(Duration.ofMinutes(it * BLOCK_MINUTES.toLong())) }
            .takeWhile { to -> types(at, from, to).any { it.second > 0 } }
    }

    private fun range(r: Req): Pair<Instant, Instant> {
        val from = instant(r.q("start_date_time") ?: fail(400, "start_date_time is required"))
        val to = instant(r.q("end_date_time") ?: fail(400, "end_date_time is required"))
        if (!to.isAfter(from)) fail(400, "The end must come after the start.")
        return from to to
    }

    private fun day(text: String?): LocalDate = text?.let { OffsetDateTime.parse(it.replace(' ', '+')).atZoneSameInstant(zone).toLocalDate() }
        ?: fail(400, "date is required")

    // ---- bookings ------------------------------------------------------------------------------------------------

    private fun book(r: Req): Json {
        val c = r.me
        if (c["can_reserve_car"] != true) fail(403, "Complete your registration (phone, licence, payment card) before booking.")
        val stationId = r.str("start_station_id") ?: fail(400, "start_station_id is required")
        val st = stations[stationId] ?: fail(400, "No station $stationId.")
        val typeId = r.str("vehicle_type_id") ?: fail(400, "vehicle_type_id is required")
        val from = instant(r.str("start_date_time") ?: fail(400, "start_date_time is required"))
        val to = instant(r.str("end_date_time") ?: fail(400, "end_date_time is required"))
        val costCenter = r.str("cost_center_id")?.let { id -> COST_CENTERS.firstOrNull { it["id"].toString() == id } ?: fail(400, "No cost center $id.") }
        return rental(book(c, st, typeId, from, to, r.str("end_station_id")).apply { this["cost_center"] = costCenter?.get("name") })
    }

    /** Books a free vehicle of the type at the station for [from, to) (the request's rules). */
    fun book(c: Json, st: Json, typeId: String, from: Instant, to: Instant, endStationId: String? = null): Json {
        val stationId = st["id"].toString()
        if (!from.isAfter(Instant.now().minusSeconds(60))) fail(400, "The start must lie in the future.")
        if (Duration.between(from, to).toMinutes() < MIN_BLOCKS * BLOCK_MINUTES) fail(400, "A booking lasts at least ${MIN_BLOCKS * BLOCK_MINUTES} minutes.")
        val unit = freeUnits(stationId, typeId, from, to).firstOrNull() ?: fail(400, "No ${type(typeId)["name"]} is free at ${st["name"]} for this time.")
        val b = obj("id" to s.newId(), "customer_id" to c["id"], "station_id" to stationId, "end_station_id" to (endStationId ?: stationId),
            "vehicle_type_id" to typeId, "unit" to unit, "start" to text(from), "end" to text(to), "status" to "upcoming", "amount" to cost(from, to))
        bookings[b["id"] as Long] = b
        s.outbox += obj("to" to c["email"], "text" to "Booking ${b["id"]}: ${type(typeId)["name"]} at ${st["name"]}, ${b["start"]} to ${b["end"]}", "at" to BackendState.now())
        return b
    }

    /** The booking's rental while it is in progress. */
    private fun heldRental(b: Json): Json? = (b["rental_id"] as Long?)?.let { s.rentals[it] }?.takeIf { it["in_progress"] == true }

    /** Bookings whose pickup time has come become their customers' rentals: reserved on the booked vehicle at the station. */
    fun startDue(at: Instant = Instant.now()) = bookings.values
        .filter { it["status"] == "upcoming" && start(it) <= at && at < end(it) && s.activeRental(it["customer_id"] as Long) == null }
        .forEach { b ->
            val place = stations[b["station_id"]]!!["location"] as Map<*, *>
            val id = vehicleIds.getOrPut(b["unit"]) { s.newId() }
            s.addVehicle(id, type(b["vehicle_type_id"]), listOf(s.services[SERVICE]), "mensa", place["lat"] as Double, place["lng"] as Double)
            runCatching { s.createRental(s.customer(b["customer_id"] as Long), id, false, null) }.onSuccess { r ->
                r.putAll(obj("service_id" to SERVICE, "service_name" to s.services[SERVICE]!!["name"], "scheduled_rental_request_id" to b["id"],
                    "validity" to Duration.between(at, end(b)).seconds, "valid_until" to BackendState.iso(end(b))))
                b["status"] = "active"
                b["rental_id"] = r["id"]
                r["scheduled_rental_request"] = rental(b)
            }
        }

    private fun extend(b: Json, newEnd: Instant) {
        if (b["status"] != "upcoming" && heldRental(b) == null) fail(400, "Only an upcoming rental can be changed.")
        if (!newEnd.isAfter(end(b))) fail(400, "The new end must come after the current end.")
        if (b["unit"] !in freeUnits(b["station_id"], b["vehicle_type_id"], start(b), newEnd, except = b)) fail(400, "The vehicle is booked by someone else then.")
        b["end"] = text(newEnd)
        b["amount"] = cost(start(b), newEnd)
        heldRental(b)?.let { it["valid_until"] = BackendState.iso(newEnd); it["scheduled_rental_request"] = rental(b) }
    }

    private fun own(r: Req): Json = bookings[r.id()]?.takeIf { it["customer_id"] == r.myId } ?: fail(404, "No scheduled rental ${r.params[0]}.")

    private fun fee(b: Json) = if (Duration.between(Instant.now(), start(b)).toHours() < FREE_CANCEL_HOURS) CANCEL_FEE else 0.0

    /** The booking as the app's ScheduledRental reads it. */
    private fun rental(b: Json): Json {
        val st = station(stations[b["station_id"]]!!, null)
        val end = station(stations[b["end_station_id"]]!!, null)
        return obj("id" to b["id"].toString(), "status" to b["status"], "scheduled_start_date_time" to b["start"], "scheduled_end_date_time" to b["end"],
            "vehicle_type" to LinkedHashMap(type(b["vehicle_type_id"])).apply { put("service_id", SERVICE.toString()) },
            "price" to price(start(b), end(b)), "start_location" to st["location"], "end_location" to end["location"], "start_station" to st,
            "start_station_id" to st["id"], "end_station" to end, "end_station_id" to end["id"], "service_id" to SERVICE, "addons" to listOf<Any>(),
            "is_addons_available" to false, "cancelled_date_time" to b["cancelled_date_time"],
            "cancellation_fee" to (b["cancellation_fee"] as Double?)?.let { obj("amount" to it, "amount_display" to money(it), "currency" to "USD", "type" to "ACTUAL") },
            "customer_display_name" to s.customer(b["customer_id"] as Long)["full_name"])
    }

    private fun cost(from: Instant, to: Instant) = PER_HOUR * Duration.between(from, to).toMinutes() / 60.0

    private fun price(from: Instant, to: Instant): Json = cost(from, to).let {
        obj("amount" to it, "amount_display" to money(it), "type" to "ESTIMATE", "currency" to "USD", "service_id" to SERVICE.toString(),
            "is_addons_available" to false, "base_amount" to it, "base_amount_display" to money(it), "is_base_pricing_same_as_discounted_pricing" to true)
    }

    private fun money(amount: Double) = "$%.2f".format(amount)

    private fun page(items: List<Any?>) = obj("count" to items.size, "object_count" to items.size, "results" to items, "next" to null, "previous" to null)

    /** ISO 8601 as the app writes it (an offset, maybe with millis; a '+' in a query may arrive as a space). */
    private fun instant(text: String): Instant = OffsetDateTime.parse(text.trim().replace(' ', '+'), DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant()

    private fun text(at: Instant): String = at.atZone(zone).toOffsetDateTime().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)

    companion object {
        /** The scheduled market and its carsharing service (seeded by BackendState). */
        const val MARKET = 2L
        const val SERVICE = 2L
        const val BLOCK_MINUTES = 30
        const val MIN_BLOCKS = 2
        const val MAX_BLOCKS = 6 * 48
        const val DAYS = 7
        const val PER_HOUR = 12.0
        const val FREE_CANCEL_HOURS = 24
        const val CANCEL_FEE = 10.0
    }
}
