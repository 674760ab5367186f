/*
 * Backend stand-in: the one server the app talks to in runs here, on 127.0.0.1 (JDK HttpServer, Gson). It answers both
 * base URLs (ENDPOINT_URL: /api/v2/..., /api-auth/logout/, some /api/v3/...; MICROSERVICE_BASE_URL: /api/v3/...,
 * /api-gateway/v3/..., /user-agreements/api/v3/..., the hardware SDK), the Firebase Realtime Database REST form
 * (GET /<path>.json, read by stubs/com/google/firebase/database) and Google's directions and time zone APIs; an HTTPS
 * listener (StandInTls's certificate) serves the same routes for Branch's API (BranchStandIn), which its SDK reaches only so.
 * Routes come from the app's Retrofit interfaces; state and rules are in BackendState. Calls other than the open ones
 * need `Authorization: JWT <token>` from /api/v2/authenticate/ (401 otherwise).
 * On its own: java -cp <classes and deps> stubs.backend.BackendStandInKt [port]; in process: BackendStandIn.start(port).
 */
package stubs.backend

import com.google.gson.JsonNull
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.TimeZone
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Its directions and time zone answers do less than Google's web services: a route ignores roads,
 * and the zone ignores the place and time asked about.
 */
class BackendStandIn(private val requestedPort: Int = DEFAULT_PORT) {
    val state = BackendState()
    val scheduled = ScheduledStandIn(state)
    private val routes = mutableListOf<Route>()
    private var server: HttpServer? = null
    private var tls: HttpsServer? = null
    private var executor: ExecutorService? = null

    /** The port it listens on (the requested one, or the one picked for port 0). */
    val port: Int get() = server?.address?.port ?: requestedPort
    val baseUrl: String get() = "http://127.0.0.1:$port"
    /** Its HTTPS listener: on [TLS_PORT] (any free port when the requested port is 0). */
    val tlsBaseUrl: String get() = "https://127.0.0.1:${tls?.address?.port ?: TLS_PORT}"

    init {
        routes()
    }

    fun start(): BackendStandIn = apply {
        val pool = Executors.newFixedThreadPool(4) { Thread(it, "backend-standin").apply { isDaemon = true } }
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0).apply {
            createContext("/") { handle(it) }
            executor = pool
            start()
        }
        tls = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), if (requestedPort == 0) 0 else TLS_PORT), 0).apply {
            httpsConfigurator = HttpsConfigurator(StandInTls.server)
            createContext("/") { handle(it) }
            executor = pool
            start()
        }
        executor = pool
        state.baseUrl = baseUrl
    }

    fun stop() {
        server?.stop(0)
        tls?.stop(0)
        tls = null
        executor?.shutdownNow()
        server = null
    }

    private fun get(p: String, open: Boolean = false, h: (Req) -> Any?) = routes.add(Route("GET", p, open, h))
    private fun post(p: String, open: Boolean = false, h: (Req) -> Any?) = routes.add(Route("POST", p, open, h))
    private fun patch(p: String, h: (Req) -> Any?) = routes.add(Route("PATCH", p, false, h))
    private fun put(p: String, h: (Req) -> Any?) = routes.add(Route("PUT", p, false, h))
    private fun delete(p: String, h: (Req) -> Any?) = routes.add(Route("DELETE", p, false, h))

    /** Paginated<T>: both count keys (v2 "count", v3 "object_count"), pages from ?page (1-based) and ?page_size. */
    private fun page(req: Req, items: List<Any?>): Json {
        val size = req.q("page_size")?.toIntOrNull()?.coerceAtLeast(1) ?: 100
        val number = req.q("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val link = { n: Int -> "${baseUrl}${req.path}?page=$n&page_size=$size" }
        return obj("count" to items.size, "object_count" to items.size, "results" to items.drop((number - 1) * size).take(size),
            "next" to if (number * size < items.size) link(number + 1) else null, "previous" to if (number > 1) link(number - 1) else null)
    }

    /** The customer in the path must be the signed-in one. */
    private fun Req.own(i: Int = 0): Json = if (id(i) == myId) me else fail(403, "You do not have permission to perform this action.")

    private fun routes() {
        val s = state
        // start: settings, releases, markets, services, regions, vehicle types
        get("/api/v2/settings", open = true) { settings() + s.settings }
        get("/api/v2/appreleases", open = true) { s.releases }
        get("/api/v3/markets", open = true) { page(it, s.markets.values.toList()) }
        get("/api/v3/carsharing_services", open = true) { r ->
            val ids = r.q("market_id")?.let { m -> (s.markets[m.toLongOrNull()]?.get("service_ids") as List<*>?).orEmpty() }
            page(r, s.services.values.filter { ids == null || it["id"] in ids })
        }
        get("/api/v3/carsharing_services/{}", open = true) { s.services[it.id()] ?: fail(404, "No service.") }
        get("/api/v3/service_regions", open = true) { page(it, s.regions.values.toList()) }
        get("/api/v3/vehicle_types", open = true) { page(it, s.vehicleTypes.values.toList()) }
        get("/api/v3/vehicle_markers/types", open = true) { page(it, emptyList()) }
        // each notice's image is served here
        get("/api/v2/geofences") { s.geofences.onEach { g -> (g["content"] as List<*>).forEach { c -> c as Json; c["image_url"] = "$baseUrl/notices/${c["id"]}.png" } } }
        get("/notices/{}.png", open = true) { noticeImage() }
        get("/api/v3/support_phone_numbers", open = true) { obj("results" to listOf(obj("phone_number" to "+15105550199"))) }
        get("/api/v3/referrals/configurations") { obj("invite_a_friend_eligible_text" to "Invite a friend", "invite_a_friend_ineligible_text" to "Take a trip first",
            "referee_credit" to "$10.00", "referrer_credit" to "$20.00", "terms_url" to "$baseUrl/referral-terms", "number_of_drives_for_eligibility" to 1) }

        // sign in, second factor, tokens, password reset, sign out
        post("/api/v2/authenticate", open = true) { s.authenticate(it.str("username"), it.str("password")) }
        post("/api/v3/oauth_authenticate", open = true) { fail(400, "Sign-in with ${it.str("provider")} is not offered here.") }
        post("/api/v3/customers/mfa/verify", open = true) { s.verifyMfa(it.str("code"), it.str("nonce")) }
        post("/api/v3/customers/mfa/resend", open = true) { s.resendMfa(it.str("nonce")); null }
        post("/api/v3/accounts/actions/token_renew", open = true) { s.renew(it.str("token")) }
        post("/api/v3/accounts/actions/reset_password", open = true) { s.resetPassword(it.str("email"), it.str("phone_number")) }
        post("/api-gateway/v3/accounts/actions/reset_password", open = true) { s.resetPassword(it.str("email"), it.str("phone_number")); null }
        post("/api-auth/logout") { s.revoke(it.token); obj("detail" to "Successfully logged out.") }

        // the customer: sign-up, profile, phone, licence, address, steps
        get("/api/v3/customers") { it.me }
        post("/api/v3/customers", open = true) { r ->
            // each policy in force is agreed to in its current version
            val agreed = (r.body["policy_document_agreements"] as? List<*>).orEmpty().map { (it as Map<*, *>).let { a -> a["policy_document"] to a["document_version"] } }
            policies().firstOrNull { (it["id"] as Long).toDouble() to (it["document_version"] as Long).toDouble() !in agreed }
                ?.let { fail(400, "You must agree to the ${it["title"]}.") }
            s.signUp(r.str("email") ?: fail(400, "email is required"), r.str("password").orEmpty(), r.str("first_name").orEmpty(),
                r.str("last_name").orEmpty(), r.str("phone_number") ?: fail(400, "phone_number is required"))
                .also { it["policy_document_agreements"] = r.body["policy_document_agreements"]; s.decide(it, r.body["consent_decisions"]) }
        }
        get("/documents/{s}", open = true) { r -> policies().firstOrNull { it["document_url"] == "$baseUrl/documents/${r.params[0]}" }
            ?.let { "<html><body><h1>${it["title"]}</h1><p>Version ${it["document_version"]}.</p></body></html>".toByteArray() } ?: fail(404, "No such document.") }
        get("/api/v3/customers/is_registration_allowed", open = true) { obj("is_allowed" to true) }
        patch("/api/v3/customers/{}") { r -> r.own().apply { putAll(r.body.filterKeys { it in EDITABLE }) }.also(s::refresh) }
        patch("/api/v2/carsharingcustomers/{}") { r -> r.own().apply { putAll(r.body.filterKeys { it in EDITABLE }) }.also(s::refresh) }
        post("/api/v3/customers/{}/actions/verify_phone_number") { r ->
            if (r.str("verification_code") != BackendState.CODE) fail(400, "The verification code is not correct.")
            r.own()["verified"] = true; s.refresh(r.me); null
        }
        post("/api/v3/customers/{}/actions/resend_pin") { r -> r.own(); s.outbox += obj("to" to r.me["phone_number"], "text" to "Your GIG verification code is ${BackendState.CODE}"); null }
        post("/api/v3/customers/{}/actions/resend_verification_code") { r -> r.own(); s.outbox += obj("to" to r.me["phone_number"], "text" to "Your GIG verification code is ${BackendState.CODE}"); null }
        post("/api-gateway/v3/customers/{}/actions/update_phone_number_send_sms") { r ->
            r.own()["phone_number"] = r.str("phone_number") ?: fail(400, "phone_number is required"); r.me["verified"] = false; s.refresh(r.me); obj("detail" to "sent")
        }
        post("/api/v3/customers/{}/driver_license") { r -> r.own().also { s.setLicense(it, r.body) } }
        post("/api/v3/customers/{}/mailing_address") { r ->
            r.own().apply { this["mailing_address_display"] = r.str("mailing_address_display") ?: listOf("address_line_1", "city", "state", "postcode").mapNotNull(r::str).joinToString(", ") }
        }
        post("/api/v2/carsharingcustomers/{}/mailing_address") { r -> r.own().apply { this["display_name"] = r.str("display_name") ?: this["display_name"] } }
        delete("/api/v3/customers/{}/mailing_address") { r -> r.own().remove("mailing_address_display"); null }
        post("/api/v3/customers/{}/order_rfid_card") { r -> r.own().apply { this["rfid_card_ordered"] = true; this["mailing_address_display"] = r.str("mailing_address_display") } }
        get("/api/v3/customers/{}/registration_steps") { r -> obj("personal" to steps(r.own()), "business" to null) }
        get("/api/v3/customers/{}/reservation_steps") { r ->
            val c = r.own()
            val steps = obj("has_license" to (c["license"] != null), "has_valid_cc" to c["has_valid_cc"], "identity_verification" to false,
                "mailing_address_needed" to false, "verified" to c["verified"])
            // a customer linked to a business books its trips under the same criteria
            obj("personal" to steps, "business" to steps.takeIf { c["business_entity"] != null })
        }
        post("/api/v3/send_customer_device_context") { null }
        // the SDK also sends its logs before sign-in and right after sign-out, without a customer
        post("/api/v3/analytics/consumer_logs", open = true) { obj("enabled" to false) }

        // payment cards
        get("/api/v3/customers/{}/cards") { r -> s.cards[r.own()["id"]].orEmpty() }
        post("/api/v2/carsharingcustomers/{}/cards") { r -> s.addCard(r.own(), r.str("stripe_token") ?: fail(400, "stripe_token is required"), r.str("in_use") == "true", r.str("card_tag")) }
        post("/api/v2/carsharingcustomers/{}/mark_card_in_use") { r -> s.useCard(r.own(), r.str("card_id")); null }
        delete("/api/v2/carsharingcustomers/{}/delete_card") { r -> s.deleteCard(r.own(), r.str("card_id")); null }
        get("/api/v2/users/cc_auth_token") { obj("auth_token" to braintreeClientToken(baseUrl, it.myId)) }
        get("/api/v2/creditbalances/getforuser") { r ->
            val credits = s.credits[r.myId].orEmpty()
            val total = credits.sumOf { it["credit_remaining_amount"] as Double }
            obj("credits" to credits, "usable_balance_amount" to total, "usable_balance_amount_display" to "$%.2f".format(total))
        }
        post("/api/v3/customers/promo_code/{s}/actions/activate") { r -> s.activatePromo(r.me, r.params[0]) }

        // business profiles, CalleBex keys
        businessRoutes(s, { p, h -> get(p, h = h) }, ::patch)
        patch("/api/v3/user_invites/{}") { fail(404, "No invite ${it.id()}.") }
        post("/api/v2/callebex_bluetooth/authenticate_device_token") { obj("deviceToken" to "callebex-${it.myId}-${s.newId()}", "accessDevice" to null) }
        post("/api/v2/callebex_bluetooth/cancel_access_device") { null }
        hardwareRoutes(s) { p, h -> post(p, h = h) }
        damageRoutes(s, { p, h -> get(p, h = h) }) { p, h -> post(p, h = h) }
        providerRoutes(s) { p, h -> post(p, h = h) }
        inversRoutes(s, { p, h -> get(p, h = h) }) { p, h -> post(p, h = h) }
        braintreeRoutes(s, { baseUrl }, { p, h -> get(p, open = true, h = h) }) { p, h -> post(p, open = true, h = h) }
        branchRoutes(s, { tlsBaseUrl }) { p, h -> post(p, open = true, h = h) }
        calleBexRoutes(s) { m, p, h -> if (m == "GET") get(p, open = true, h = h) else post(p, open = true, h = h) }

        // vehicles
        get("/api/v3/carsharing_vehicles/{}", open = true) { s.vehicle(it.id()) }
        get("/api/v3/carsharing_vehicles/{}/documents") { page(it, emptyList()) }
        get("/api/v3/vehicles/location_feedback_strings") { linkedMapOf("street" to "On the street", "garage" to "In a garage", "lot" to "In a parking lot") }
        post("/api/v3/vehicles/{}/location_feedback") { r -> s.vehicle(r.id())["location_feedback_on_park"] = r.str("location_feedback"); null }
        get("/api/v3/services/damage_locations") { page(it, listOf("Front", "Rear", "Left side", "Right side", "Interior").mapIndexed { i, n -> obj("id" to i + 1L, "name" to n) }) }
        get("/api/v3/services/damage_types") { page(it, listOf("Scratch", "Dent", "Crack", "Stain").mapIndexed { i, n -> obj("id" to i + 1L, "name" to n) }) }
        get("/api/v3/vehicles/{}/damage_reports") { r -> s.vehicle(r.id()).getOrPut("damage_reports") { mutableListOf<Any?>() } }
        post("/api/v3/vehicles/damage_reports") { r ->
            val v = s.vehicle(r.str("vehicle")?.toLongOrNull() ?: r.str("vehicle_id")?.toLongOrNull() ?: fail(400, "vehicle is required"))
            @Suppress("UNCHECKED_CAST") val list = v.getOrPut("damage_reports") { mutableListOf<Any?>() } as MutableList<Any?>
            list += LinkedHashMap(r.body).apply { put("id", s.newId()); put("created_at", BackendState.now()) }; list
        }

        // rentals
        post("/api/v2/rentals") { r ->
            s.expanded(s.createRental(r.me, r.num("vehicle")?.toLong() ?: fail(400, "vehicle is required"), r.str("instant_rental") == "true", r.str("rental_mode"), r.str("rental_reason")))
        }
        get("/api/v2/rentals/{}") { r -> s.expanded(s.rental(r.me, r.id())) }
        put("/api/v2/rentals/{}") { r -> s.rental(r.me, r.id()).let { s.cancelRental(it, r.str("cancelled_at")); scheduled.rentalCancelled(it) }; null }
        patch("/api/v2/rentals/{}") { r -> s.endRental(s.rental(r.me, r.id()), r.str("end_datetime"), r.body["user_location"] as Map<*, *>?); null }
        post("/api/v3/rentals/{}/end_rental_no_mobile_network") { r -> s.endRental(s.rental(r.me, r.id()), r.str("end_datetime"), r.body["user_location"] as Map<*, *>?); null }
        patch("/api-gateway/v3/rentals/{}/abort_end_rental") { r -> s.rental(r.me, r.id())["end_aborted_at"] = BackendState.now(); null }
        get("/api/v3/rentals/{}") { r ->
            val x = s.rental(r.me, r.id())
            s.expanded(x).apply { put("status", if (x["in_progress"] == true) "in_progress" else if (x["cancelled_at"] != null) "cancelled" else "completed"); put("end_date_time", x["end_datetime"]); put("start_date_time", x["booked_at"]); put("customer", r.me) }
        }
        get("/api/v3/rentals/pricing_info") { r ->
            val v = s.vehicle(r.q("vehicle")?.toLongOrNull() ?: fail(400, "vehicle is required"))
            fun item(type: String, amount: Double, text: String) = obj("type" to type, "amount" to amount, "amount_display_text" to "$%.2f".format(amount),
                "label_display_text" to text, "short_display_text" to "$%.2f $text".format(amount), "is_base_pricing_same_as_discounted_pricing" to true)
            val snapshot = obj("pricing_id" to "pricing-${v["id"]}", "currency" to "USD", "preferred_pricing_type" to "TIME_BASED_PRICING",
                "payment_items" to listOf(item("drive", BackendState.PER_MINUTE, "per minute"), item("park", BackendState.PER_MINUTE, "per minute parked")),
                "additional_fees" to listOf(item("drive", BackendState.UNLOCK_FEE, "to unlock")))
            obj("pricing" to obj("vehicle_types" to emptyMap<Long, Any>(), "vehicles" to mapOf(v["id"] to snapshot)))
        }
        get("/api/v3/rentals/rating_reasons") { listOf("dirty", "damaged", "low_fuel", "great_car").mapIndexed { i, n -> obj("id" to i + 1L, "reason_text_code" to n, "image_choice" to if (i < 3) 0 else 1) } }
        post("/api/v3/rentals/{}/ratings") { r -> s.rental(r.me, r.id())["rating"] = r.body + ("rental" to r.id()); null }
        post("/api/v3/rentals/{}/actions/send_receipt") { r -> s.rental(r.me, r.id()).also { s.outbox += obj("to" to r.me["email"], "text" to "Receipt for rental ${it["id"]}: ${it["total_to_charge_display"]}") }; null }
        get("/api/v3/activities") { r -> page(r, if (r.q("upcoming") == "true") scheduled.upcoming(r.me) else s.activities(r.me, r.q("past") == "true", r.q("is_cancelled") != "false")) }
        get("/api/v3/locations/{}") { fail(404, "No location.") }

        // the policies to agree to and one consent option, asked at sign-up; identity documents, facilities, stations
        get("/user-agreements/api/v3/actions_required", open = true) { obj("documents" to emptyList<Any>(), "options" to emptyList<Any>()) }
        // with the customer's decision, once made
        get("/user-agreements/api/v3/consent_options", open = true) { page(it, listOf(obj("id" to 1, "name" to "News and offers",
            "description" to "GIG may e-mail me news and offers.", "is_opt_in" to true, "checkbox_default" to false, "option_version" to 1,
            "checkbox_user" to s.customers.values.firstOrNull { c -> c["uuid"] == it.q("user_id") }?.let { c -> s.consentDecisions[c["id"]] }?.get(1L)))) }
        // the tenant's own policies (a business entity has none of its own)
        get("/user-agreements/api/v3/policy_documents", open = true) { page(it, if (it.q("business_entity_id") == null) policies() else emptyList()) }
        get("/user-agreements/api/v3/policy_document_agreements", open = true) { page(it, emptyList()) }
        post("/user-agreements/api/v3/policy_document_agreements") { null }
        post("/user-agreements/api/v3/consent_decisions") { r -> s.decide(r.me, r.body["items"]); null }
        get("/api/v3/manual_identity_verification_document_specifications") { page(it, BackendState.DOCUMENT_SPECIFICATIONS) }
        post("/api/v3/manual_identity_verification_profiles/{}/documents") { r -> r.own().also { s.addIdentityDocument(it, r.body) }; null }
        patch("/api/v3/manual_identity_verification_profiles/{}") { r -> r.own().also { s.submitIdentityDocuments(it) }; obj("details" to "submitted") }
        facilitiesRoutes(s, { p, h -> get(p, h = h) }, { p, h -> post(p, h = h) }, { p, h -> delete(p, h) }, ::page)
        get("/api/v3/customers/{}/actions/registration_info") { r -> r.own(); obj("registration_fee_details" to obj("registration_fee" to 0.0,
            "registration_fee_display" to "$0.00", "registration_fee_text" to "No registration fee", "currency_code" to "USD")) }

        // station booking (the scheduled market's stations and bookings) and multi-day rentals (none)
        scheduled.routes({ p, h -> get(p, h = h) }, { p, h -> post(p, h = h) }, { p, h -> patch(p, h) })
        get("/api/v3/services/pricing_packages") { emptyList<Any>() }

        // hardware SDK back ends: accepted and dropped
        for (p in listOf("mensa_bluetooth/ble_synthesis", "mensa_bluetooth/register_device_id", "geotab_bluetooth/feedback_from_ble",
            "continental/client_session/disable")) post("/api/v3/$p") { null }
        post("/api/v3/continental/client_session") { obj("token" to "continental-session-${it.myId}") }

        // Google web APIs
        get("/maps/api/directions/json", open = true) { directions(it.q("origin"), it.q("destination")) }
        get("/maps/api/timezone/json", open = true) {
            // Unlike Google's time zone API, which gives the zone at the request's location and
            // timestamp, this ignores every query parameter and answers with the JVM's default
            // zone.
            val zone = TimeZone.getDefault()
            // dstOffset here is the zone's whole daylight-saving amount on any date (3600 for a
            // zone with a one-hour shift, even in winter), while Google gives the offset in force
            // at the timestamp, which is 0 outside daylight saving.
            obj("status" to "OK", "timeZoneId" to zone.id, "timeZoneName" to zone.getDisplayName(), "rawOffset" to zone.rawOffset / 1000, "dstOffset" to zone.dstSavings / 1000)
        }
        get("/_standin/outbox", open = true) { s.outbox }
    }

    private fun steps(c: Json) = obj("user_info_step" to false, "verification_step" to (c["verified"] != true),
        "driving_license_step" to (c["license"] == null), "manual_license_correction_step" to false, "mailing_address_step" to false,
        "credit_card_step" to (c["has_valid_cc"] != true))

    /** The tenant's policies in force, for every market; each document is served here. */
    private fun policies() = listOf("Terms of Use" to 3L, "Privacy Policy" to 2L).mapIndexed { i, (title, version) ->
        obj("id" to i + 1L, "title" to title, "document_version" to version, "market_id" to null,
            "document_url" to "$baseUrl/documents/${title.lowercase().replace(' ', '-')}.html")
    }

    /** The settings; firebase_url is this server, so the realtime database reads from it too. */
    private fun settings() = obj(
        "dispatch_phone_number" to "+15105550199", "stripe_publishable_key" to "pk_test_standin", "firebase_url" to "$baseUrl/",
        "firebase_android_key" to "standin-api-key", "firebase_messaging_sender_id" to "000000000000", "firebase_app" to "standin",
        "lock_button_display_distance" to 50.0, "enable_referrals" to false, "instant_unlock_enabled" to true,
        "ixrerex_skip_manual_license_correction" to true, "units" to "imperial", "country_code" to "US", "currency_prefix" to "$",
        "currency_suffix" to "", "customer_editing_phone_number_enabled" to true, "send_mobile_events_to_data_pipeline" to false,
        "payment_provider" to "braintree", "tenant_id" to "gig-standin", "tenant" to "gig-standin", "geofencing_registration_enabled" to false,
        "outside_of_geofence_registration_url" to "$baseUrl/outside", "support_for_multiple_payment_cards" to true,
        "enable_credit_purchase" to false, "identity_verification_required" to true, "identity_verification_system" to "manual_identity_verification",
        "enable_vehicle_marker_types" to false, "three_ds_verification_amount" to 0.01, "is_access_api_required" to false,
        "scheduled_service_regions_enabled" to false, "make_ble_mandatory_for_carsharing_consumer_apps" to false,
        "enable_rfid_card_ordering" to true, "rider_verification_enabled" to true, "rider_verification_mode" to "SMS",
        "skip_app_registration_screen" to false, "mfa_enabled" to true, "business_to_business_flow" to false, "enable_addons" to false,
        "payments_enabled" to true, "password_reset_notification_type" to "EMAIL", "rental_extension_enabled" to true,
        "timezone" to BackendState.ZONE, "memberships_enabled" to false, "enable_location_collection" to true,
        "enforce_background_check" to false, "default_profile_in_app" to "PERSONAL", "app_private_mode" to false,
        "dummy_lat" to BackendState.CENTRE.first, "dummy_lng" to BackendState.CENTRE.second, "allow_end_rental_in_no_mobile_network" to true,
        "send_user_location_feedback_on_park" to false,
        "max_station_to_show_per_vehicle_type" to 3, "about_faq_url" to "$baseUrl/faq", "about_terms_url" to "$baseUrl/terms",
        "about_customer_support_url" to "$baseUrl/support",
        "address_fields" to listOf("ADDRESS_LINE_1", "CITY", "STATE", "POSTCODE"),
    )

    /** A notice's image, drawn here: a 320x160 PNG, a white pin on blue. */
    private fun noticeImage(): ByteArray = ByteArrayOutputStream().also { out ->
        val image = BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = Color(0x1E88E5); fillRect(0, 0, 320, 160); color = Color.WHITE; fillOval(135, 40, 50, 50); fillPolygon(intArrayOf(140, 180, 160), intArrayOf(75, 75, 120), 3); dispose() }
        ImageIO.write(image, "png", out)
    }.toByteArray()

    /** A straight-line route from origin to destination ("lat,lng"), at 30 km/h. */
    private fun directions(origin: String?, destination: String?): Json {
        // Only "lat,lng" pairs are read: Google's API also takes addresses and place names and
        // reports a waypoint it cannot find as a 200 with a status such as NOT_FOUND, but here any
        // other origin or destination is an HTTP 400.
        val (a, b) = listOf(origin, destination).map { p ->
            p?.split(',')?.mapNotNull { it.trim().toDoubleOrNull() }?.takeIf { it.size == 2 } ?: fail(400, "origin and destination must be lat,lng")
        }
        // Great-circle distance instead of Google's road distance, so the route is one leg of one
        // step along a straight line; two points 5 km apart give 5000 m.
        val metres = haversine(a[0], a[1], b[0], b[1]).roundToLong()
        // Duration assumes a constant 30 km/h (about 8.33 m/s) instead of road speeds and traffic:
        // 5000 m takes 600 s, shown as (600 + 59) / 60 = "10 mins".
        val seconds = (metres / (30 / 3.6)).roundToLong()
        val line = obj("points" to polyline(listOf(a, b)))
        fun at(p: List<Double>) = obj("lat" to p[0], "lng" to p[1])
        val distance = obj("text" to "%.1f km".format(metres / 1000.0), "value" to metres)
        val duration = obj("text" to "${(seconds + 59) / 60} mins", "value" to seconds)
        // Unlike Google's answer, the start and end addresses are the "lat,lng" strings as sent,
        // not geocoded addresses, and geocoded_waypoints stays empty.
        val leg = obj("distance" to distance, "duration" to duration, "start_location" to at(a), "end_location" to at(b),
            "start_address" to origin, "end_address" to destination,
            "steps" to listOf(obj("distance" to distance, "duration" to duration, "start_location" to at(a), "end_location" to at(b),
                "polyline" to line, "travel_mode" to "DRIVING", "html_instructions" to "Head to the destination")))
        val bounds = obj("northeast" to at(listOf(maxOf(a[0], b[0]), maxOf(a[1], b[1]))), "southwest" to at(listOf(minOf(a[0], b[0]), minOf(a[1], b[1]))))
        return obj("status" to "OK", "geocoded_waypoints" to emptyList<Any>(),
            "routes" to listOf(obj("summary" to "Straight line", "bounds" to bounds, "legs" to listOf(leg), "overview_polyline" to line, "warnings" to emptyList<Any>())))
    }

    private fun handle(ex: HttpExchange) {
        val reply = try {
            dispatch(ex)
        } catch (e: HttpError) {
            Reply(e.code, obj("detail" to e.message))
        } catch (e: Exception) {
            Reply(500, obj("detail" to e.toString()))
        }
        val bytes = when {
            reply.code == 204 -> null
            reply.body == null -> "null".toByteArray()
            reply.body is ByteArray -> reply.body
            else -> GSON.toJson(reply.body).toByteArray()
        }
        ex.responseHeaders.add("Content-Type", if (reply.body !is ByteArray) "application/json; charset=utf-8" else if (ex.requestURI.path.endsWith(".png")) "image/png" else "text/html; charset=utf-8")
        ex.sendResponseHeaders(reply.code, bytes?.size?.toLong() ?: -1)
        bytes?.let { ex.responseBody.write(it) }
        ex.close()
    }

    private fun dispatch(ex: HttpExchange): Reply {
        val method = ex.requestMethod.uppercase()
        val path = ex.requestURI.path
        val query = parseQuery(ex.requestURI.rawQuery)
        val body = parseBody(ex.requestHeaders.getFirst("Content-Type"), ex.requestBody.readBytes())
        synchronized(state) {
            state.expireReservations()
            scheduled.startDue()
            if (method == "GET" && path.endsWith(".json")) return Reply(200, state.realtime(path.removeSuffix(".json")) ?: JsonNull.INSTANCE)
            val norm = path.trimEnd('/')
            for (route in routes) {
                if (route.method != method) continue
                val m = route.regex.matchEntire(norm) ?: continue
                val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("JWT ")?.trim()
                val customer = state.customerFor(token)
                if (!route.open && customer == null) fail(401, "Authentication credentials were not provided or are no longer valid.")
                val result = route.handler(Req(method, path, query, ex.requestHeaders, body, m.groupValues.drop(1), customer, token))
                return result as? Reply ?: if (result == null) Reply(204, null) else Reply(200, result)
            }
        }
        fail(404, "Not served by the backend stand-in: $method $path")
    }

    companion object {
        const val DEFAULT_PORT = 8080
        const val TLS_PORT = 8443
        /** Fields a customer may change with PATCH. */
        private val EDITABLE = setOf("first_name", "last_name", "display_name", "email", "phone_number", "external_membership_number",
            "notification_type", "profile_type", "prefer_no_radio", "driver_pin", "business_email")

        /** Starts a stand-in on 127.0.0.1:[port] (0: any free port) and returns it; [stop] ends it. */
        @JvmStatic
        fun start(port: Int = DEFAULT_PORT): BackendStandIn = BackendStandIn(port).start()

        private fun haversine(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
            val dLat = Math.toRadians(lat2 - lat1)
            val dLng = Math.toRadians(lng2 - lng1)
            val h = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2).pow(2)
            return 2 * 6_371_000 * atan2(sqrt(h), sqrt(1 - h))
        }

        /** Google's encoded polyline of the points ([lat, lng] each). */
        private fun polyline(points: List<List<Double>>): String = buildString {
            var last = listOf(0L, 0L)
            for (p in points) {
                val e5 = p.map { (it * 1e5).roundToLong() }
                for (i in 0..1) {
                    val d = e5[i] - last[i]
                    var v = if (d < 0) (d shl 1).inv() else d shl 1
                    while (v >= 0x20) { append(((0x20 or (v and 0x1f).toInt()) + 63).toChar()); v = v shr 5 }
                    append((v + 63).toInt().toChar())
                }
                last = e5
            }
        }
    }
}

/** Starts the stand-in on the port given as argument, -Dbackend.port or BACKEND_PORT (default 8080) and serves until killed. */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull() ?: System.getProperty("backend.port")?.toIntOrNull()
        ?: System.getenv("BACKEND_PORT")?.toIntOrNull() ?: BackendStandIn.DEFAULT_PORT
    val server = BackendStandIn.start(port)
    println("Backend stand-in on ${server.baseUrl} (account driver@gigcarshare.test / ${BackendState.PASSWORD}); Ctrl-C stops it")
    Thread.currentThread().join()
}
