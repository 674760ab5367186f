package stubs.backend

/**
 * The backend's business profiles: one business, joined with its activation code, whose members bill trips to one of
 * its cost centres. A customer who links it keeps the personal profile too (a hybrid profile).
 */
internal fun businessRoutes(s: BackendState, get: (String, (Req) -> Any?) -> Unit, patch: (String, (Req) -> Any?) -> Unit) {
    get("/api/v3/business/for_code/{s}") { r -> BUSINESS.takeIf { r.params[0].equals(ACTIVATION_CODE, true) } ?: fail(404, "No business uses the code ${r.params[0]}.") }
    patch("/api/v3/customers/{}/actions/link_business_profile") { r ->
        if (r.id() != r.myId) fail(403, "You do not have permission to perform this action.")
        if (!ACTIVATION_CODE.equals(r.str("business_profile_activation_code"), true)) fail(400, "No business profile matches.")
        r.me.apply {
            this["business_entity"] = BUSINESS; this["business_email"] = this["email"]; this["profile_type"] = "HYBRID"
            this["business_registration_completed"] = true
        }.also(s::refresh)
        null
    }
    get("/api/v3/business/{}/cost_centers") { r ->
        if (r.id() != BUSINESS["id"] || r.me["business_entity"] == null) fail(404, "No business ${r.id()}.")
        COST_CENTERS
    }
    get("/api/v3/business/{}/managers") { emptyList<Any>() }
}

private const val ACTIVATION_CODE = "ACME-2024"
private val BUSINESS = obj("id" to 2001L, "legal_name" to "Acme Logistics", "payment_type" to "DEFERRED", "brand_logo" to null,
    "managerial_approval" to "off", "cost_center" to "drop-down")
internal val COST_CENTERS = listOf(obj("id" to 1L, "name" to "Operations", "allowed_free_text" to false), obj("id" to 2L, "name" to "Sales", "allowed_free_text" to false))
