package stubs.backend

/**
 * The backend's damage and vehicle condition side: the damage locations and types and the damage reports of a vehicle
 * (`/api/v3/services/damage_*`, `/api/v3/vehicles/.../damage_reports`), and the vehicle conditions: the choices a
 * customer reports from (sides, their parts, condition types, sizes, photo steps), the incidents reported during a
 * rental and their photos. What is reported is kept on the vehicle (`damage_reports`, `vehicle_conditions`).
 */
internal fun damageRoutes(s: BackendState, get: (String, (Req) -> Any?) -> Unit, post: (String, (Req) -> Any?) -> Unit) {
    val sizes = listOf("small", "medium", "large").map { obj("id" to "size-$it", "i18n_key" to "condition.size.$it", "name" to it, "name_display" to it.replaceFirstChar(Char::uppercase)) }
    val types = listOf(
        obj("id" to "type-scratch", "name" to "Scratch", "name_display" to "Scratch", "i18n_key" to "condition.type.scratch", "has_size" to true, "has_sublocation" to true, "accept_images" to true),
        obj("id" to "type-dent", "name" to "Dent", "name_display" to "Dent", "i18n_key" to "condition.type.dent", "has_size" to true, "has_sublocation" to true, "accept_images" to true),
        obj("id" to "type-dirty", "name" to "Dirty", "name_display" to "Dirty", "i18n_key" to "condition.type.dirty", "has_size" to false, "has_sublocation" to true, "accept_images" to false),
    )
    val parts = mapOf("front" to listOf("Bumper", "Hood", "Windshield"), "back" to listOf("Bumper", "Trunk"), "left" to listOf("Front door", "Rear door"),
        "right" to listOf("Front door", "Rear door"), "interior" to listOf("Seats", "Dashboard"))
    val locations = parts.map { (side, subs) ->
        obj("id" to "loc-$side", "name" to side, "name_display" to side.replaceFirstChar(Char::uppercase), "i18n_key" to "condition.location.$side",
            "condition_types" to types, "image_url" to null,
            "sublocations" to subs.map { obj("id" to "sub-$side-${it.lowercase().replace(' ', '-')}", "name" to it, "name_display" to it, "i18n_key" to "condition.sublocation.$it") })
    }
    val imageTypes = listOf(
        obj("id" to 1, "name" to "close_up", "localised_instructions" to "Photograph the damage up close", "title" to "Close-up", "order_of_image_type" to 1, "optional" to false),
        obj("id" to 2, "name" to "overview", "localised_instructions" to "Photograph the whole side", "title" to "Overview", "order_of_image_type" to 2, "optional" to true),
    )
    var nextId = 1L

    @Suppress("UNCHECKED_CAST")
    fun Json.list(key: String) = getOrPut(key) { mutableListOf<Json>() } as MutableList<Json>

    // the older damage reports: a side and a damage type per damage
    val damageLocations = parts.keys.mapIndexed { i, side -> obj("id" to i + 1L, "damage_location_code" to side, "image_url" to null) }
    val damageTypes = types.mapIndexed { i, t -> obj("id" to i + 1L, "damage_type_code" to t["name"].toString().lowercase()) }
    get("/api/v3/services/damage_locations") { obj("count" to damageLocations.size, "object_count" to damageLocations.size, "results" to damageLocations) }
    get("/api/v3/services/damage_types") { obj("count" to damageTypes.size, "object_count" to damageTypes.size, "results" to damageTypes) }
    get("/api/v3/vehicles/{}/damage_reports") { r -> s.vehicle(r.id()).list("damage_reports") }
    post("/api/v3/vehicles/damage_reports") { r ->
        val vehicle = s.vehicle(r.num("vehicle")?.toLong() ?: fail(400, "vehicle is required"))
        val damages = (r.body["damages"] as List<*>?).orEmpty().map { it as Map<*, *> }
        damages.map { d ->
            val location = (d["location"] as Number?)?.toLong()?.takeIf { id -> damageLocations.any { it["id"] == id } } ?: fail(400, "Unknown damage location.")
            val type = (d["type"] as Number?)?.toLong()?.takeIf { id -> damageTypes.any { it["id"] == id } } ?: fail(400, "Unknown damage type.")
            obj("vehicle" to vehicle["id"], "type" to type, "location" to location, "reported_by_customer" to r.myId).also { vehicle.list("damage_reports").add(it) }
        }
    }

    // vehicle conditions: the choices with the vehicle's known conditions, incidents reported during a rental, their photos
    get("/api/v3/vehicles/{}/vehicle_conditions_info") { r ->
        obj("vehicle_conditions_choices" to obj("locations" to locations, "sizes" to sizes, "image_types" to imageTypes),
            "vehicle_conditions" to s.vehicle(r.id()).list("vehicle_conditions"))
    }
    post("/api/v3/vehicle_conditions/incidents") { r ->
        val rental = s.rental(r.me, r.num("rental_id")?.toLong() ?: fail(400, "rental_id is required"))
        if (rental["in_progress"] != true) fail(400, "Conditions can only be reported during a rental.")
        val vehicle = s.vehicle(rental["vehicle_id"] as Long)
        val reported = (r.body["vehicle_conditions"] as List<*>?).orEmpty().map { it as Map<*, *> }.map { c ->
            val location = locations.firstOrNull { it["id"] == c["location_id"] } ?: fail(400, "Unknown condition location.")
            val type = types.firstOrNull { it["id"] == c["type_id"] } ?: fail(400, "Unknown condition type.")
            val size = sizes.firstOrNull { it["id"] == c["size_id"] }
            if (type["has_size"] == true && size == null) fail(400, "${type["name"]} needs a size.")
            @Suppress("UNCHECKED_CAST")
            obj("id" to (nextId++).toString(), "vehicle_condition_app_uuid" to c["vehicle_condition_app_uuid"],
                "vehicle_condition_location" to location - "condition_types" - "sublocations",
                "vehicle_condition_sublocation" to (location["sublocations"] as List<Json>).firstOrNull { it["id"] == c["sublocation_id"] },
                "vehicle_condition_type" to type, "vehicle_condition_size" to size, "description" to c["description"],
                "rental_id" to rental["id"], "images" to mutableListOf<Json>())
        }
        vehicle.list("vehicle_conditions").addAll(reported)
        (r.body - "vehicle_conditions") + ("vehicle_conditions" to reported)
    }
    post("/api/v3/vehicle_condition/images") { r ->
        val conditionId = r.str("vehicle_condition_id") ?: fail(400, "vehicle_condition_id is required")
        val condition = s.vehicles.values.flatMap { it.list("vehicle_conditions") }.firstOrNull { it["id"] == conditionId } ?: fail(404, "No vehicle condition $conditionId.")
        val imageType = r.str("vehicle_condition_image_type_id")?.toIntOrNull()?.takeIf { id -> imageTypes.any { it["id"] == id } } ?: fail(400, "Unknown image type.")
        val file = r.str("image") ?: fail(400, "image is required")
        val id = (nextId++).toString()
        obj("id" to id, "url" to "${s.baseUrl}/media/vehicle_conditions/$id.jpg", "thumbnail_url" to "${s.baseUrl}/media/vehicle_conditions/${id}_thumb.jpg",
            "uploaded" to true, "vehicle_condition_id" to conditionId.toInt(), "vehicle_condition_image_type_id" to imageType, "file" to file)
            .also { condition.list("images").add(it) }
    }
}
