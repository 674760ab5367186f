package stubs.backend

import java.util.UUID

/**
 * The backend's parking facilities: one garage in the Oakland market, whose gate opens for the QR code of an access event
 * (a pass issued to the customer's reserved or booked rental of that vehicle, until its access is revoked), and the
 * customers' feedback on it.
 */
internal fun facilitiesRoutes(s: BackendState, get: (String, (Req) -> Any?) -> Unit, post: (String, (Req) -> Any?) -> Unit,
                              delete: (String, (Req) -> Any?) -> Unit, page: (Req, List<Any?>) -> Json) {
    get("/api/v3/facilities") { r -> page(r, if (r.q("type") in listOf(null, "parking")) listOf(garage(s.baseUrl)) else emptyList()) }
    post("/api/v3/facilities/access_event") { r ->
        val rental = s.rental(r.me, r.str("rental_id")?.toLongOrNull() ?: fail(400, "rental_id is required"))
        if (rental["in_progress"] != true) fail(400, "This rental is over.")
        if (s.vehicle(rental["vehicle_id"] as Long)["vin_number"] != r.str("vin")) fail(400, "The vehicle is not the rental's.")
        obj("qr_code" to s.gatePasses.getOrPut(rental["id"] as Long) { "GIG-GATE:${rental["id"]}:${UUID.randomUUID()}" })
    }
    delete("/api/v3/facilities/access_codes") { r ->
        s.rentals.values.filter { it["customer_id"] == r.myId }.forEach { s.gatePasses.remove(it["id"]) }
        null
    }
    post("/api/v3/facilities/feedback") { r ->
        if (r.str("facility") != GARAGE_ID.toString()) fail(404, "No facility ${r.str("facility")}.")
        val feedback = obj("customer_id" to r.myId, "facility" to GARAGE_ID, "rental_id" to r.str("rental_id")?.toLongOrNull(),
            "rating" to r.str("rating")?.toInt(), "comment" to r.str("comment"))
        s.facilityFeedback += feedback
        feedback
    }
}

private fun pair(title: String, text: String) = obj("title" to title, "text" to text)

private const val GARAGE_ID = 1L

private fun garage(baseUrl: String) = obj(
    "id" to GARAGE_ID, "title" to "City Center Garage", "description" to "GIG parking, level 2", "latitude" to 37.8030, "longitude" to -122.2730,
    "additional_info" to null, "enhanced_view_enabled" to true, "access_code" to null, "address_display" to "1200 Clay St, Oakland, CA",
    "amenities" to listOf(obj("name" to "EV charging", "icon_url" to "$baseUrl/static/amenities/ev-charging.png")), "images" to emptyList<Any>(),
    "location_display" to obj(
        "garage_name" to pair("Garage", "City Center Garage"), "logo" to null, "after_hours_code" to obj("title" to "After-hours code"),
        "location" to obj("description" to pair("Where", "Level 2, rows G1-G8")), "entry_instructions" to pair("Entry", "Scan the QR code at the gate."),
        "exit_instructions" to pair("Exit", "The gate opens as you approach."), "operator_info" to null, "feedback" to obj("title" to "How was parking?"),
    ),
)
