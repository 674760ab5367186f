package stubs.backend

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The backend stand-in over HTTP, as the app's Retrofit calls and the realtime-database stand-in reach it. */
class BackendStandInTest {
    private val server = BackendStandIn.start(0)
    private val client = OkHttpClient()

    @After
    fun stop() = server.stop()

    /**
     * Returns the status code and the parsed body, or null for an empty body (as with the 204
     * below). GSON turns JSON into maps, lists and Doubles, hence the casts and the Double
     * comparisons in the tests.
     */
    private fun call(method: String, path: String, token: String? = null, body: RequestBody? = null): Pair<Int, Any?> {
        val request = Request.Builder().url(server.baseUrl + path).method(method, body)
        // The token goes as "JWT <token>". With a null token no Authorization header is sent,
        // which is how the 401 cases are made.
        token?.let { request.header("Authorization", "JWT $it") }
        client.newCall(request.build()).execute().use { r ->
            val text = r.body!!.string()
            return r.code to if (text.isEmpty()) null else GSON.fromJson(text, Any::class.java)
        }
    }

    private fun json(s: String) = s.toRequestBody("application/json".toMediaType())

    private fun signIn(email: String, password: String = BackendState.PASSWORD): Pair<Int, Map<*, *>> {
        val form = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("username", email)
            .addFormDataPart("password", password).addFormDataPart("device_id", "test-device").build()
        val (code, body) = call("POST", "/api/v2/authenticate/", body = form)
        return code to body as Map<*, *>
    }

    @Test
    fun callsNeedTheIssuedTokenUntilLogout() {
        assertEquals(401, call("GET", "/api/v3/customers/").first)
        assertEquals(400, signIn("driver@gigcarshare.test", "wrong").first)
        val token = signIn("driver@gigcarshare.test").second["auth_token"] as String

        val (code, customer) = call("GET", "/api/v3/customers/", token)
        assertEquals(200, code)
        assertEquals("driver@gigcarshare.test", (customer as Map<*, *>)["email"])
        // Appending text to a valid token is enough to get 401, so the issued token itself is what
        // the server accepts.
        assertEquals(401, call("GET", "/api/v3/customers/", "$token-forged").first)

        assertEquals(200, call("POST", "/api-auth/logout/", token, json("{}")).first)
        // The same token that worked before logout now gets 401, so logout revokes it on the
        // server and not only in the client.
        assertEquals(401, call("GET", "/api/v3/customers/", token).first)
    }

    @Test
    fun secondFactorAccountGetsTokenOnlyForTheCode() {
        // For the second-factor account, sign-in returns a nonce and no auth_token. A token comes
        // only from verify with that nonce and BackendState.CODE, and any other code gets 400.
        val nonce = signIn("mfa.driver@gigcarshare.test").second.let { assertNull(it["auth_token"]); it["nonce"] as String }
        assertEquals(400, call("POST", "/api/v3/customers/mfa/verify/", body = json("""{"code":"000000","nonce":"$nonce"}""")).first)
        val (code, auth) = call("POST", "/api/v3/customers/mfa/verify/", body = json("""{"code":"${BackendState.CODE}","nonce":"$nonce"}"""))
        assertEquals(200, code)
        assertEquals(200, call("GET", "/api/v3/customers/", (auth as Map<*, *>)["auth_token"] as String).first)
    }

    @Test
    fun rentalLifecycleShowsInTheRealtimeDatabase() {
        val token = signIn("driver@gigcarshare.test").second["auth_token"] as String
        assertEquals(200, call("GET", "/.json").first)
        val (created, rental) = call("POST", "/api/v2/rentals?expand=vehicle", token,
            json("""{"customer":1,"vehicle":101,"instant_rental":true,"rental_mode":"ondemand"}"""))
        assertEquals(200, created)
        // The id arrives as a Double, so it becomes a Long for the request paths and goes back to
        // a Double to compare with the realtime record.
        val id = ((rental as Map<*, *>)["id"] as Double).toLong()

        // The realtime-database paths end in ".json" and are called without a token.
        val live = call("GET", "/rentals/1.json").second as Map<*, *>
        assertEquals(id.toDouble(), live["id"])
        assertEquals("booked", (live["vehicle"] as Map<*, *>)["reservation_status"])
        assertEquals(true, (call("GET", "/api/v2/rentals/$id?expand=vehicle", token).second as Map<*, *>)["in_progress"])
        // While the first instant rental is in progress, a second one for the same customer is
        // refused with 400.
        assertEquals(400, call("POST", "/api/v2/rentals?expand=vehicle", token, json("""{"customer":1,"vehicle":102,"instant_rental":true}""")).first)

        // Ending takes an end time and the user's location. The checks below expect the car to be
        // available again, at the given latitude, and listed under service_vehicle_ids.
        val end = """{"end_datetime":"${BackendState.now()}","user_location":{"latitude":37.81,"longitude":-122.26}}"""
        assertEquals(204, call("PATCH", "/api/v2/rentals/$id/", token, json(end)).first)
        assertEquals(false, (call("GET", "/rentals/1.json").second as Map<*, *>)["in_progress"])
        val vehicle = call("GET", "/vehicles/101.json").second as Map<*, *>
        assertEquals(true, vehicle["is_available"])
        assertEquals(37.81, vehicle["lat"])
        assertTrue(101.0 in call("GET", "/service_vehicle_ids/1.json").second as List<*>)
        assertNotNull((call("GET", "/api/v2/rentals/$id", token).second as Map<*, *>)["total_to_charge_display"])
    }

    @Test
    fun reservationNotStartedInTimeIsCancelledAndFreesTheCar() {
        val state = server.state
        val rental = state.createRental(state.customer(1), 104, instant = false, mode = null)
        // Passes a time 60 s past the reservation window, so the reservation counts as expired
        // without the test having to wait.
        state.expireReservations(java.time.Instant.now().plusSeconds(BackendState.RESERVE_SECONDS + 60))
        assertEquals("reservationTimeout", rental["cancellation_reason"])
        assertEquals(true, (call("GET", "/vehicles/104.json").second as Map<*, *>)["is_available"])
    }
}
