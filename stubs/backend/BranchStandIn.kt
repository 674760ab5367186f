package stubs.backend

/**
 * A plain stand-in for Branch's API (a link and attribution service, api2.branch.io, not reachable here), as the Branch
 * SDK calls it once the environment's `branch_api_url` points it at this server's HTTPS listener (the SDK reaches its
 * API over HTTPS only). Each call carries the app's Branch key. A session (`v1/install`, `v1/open`) names the app's install
 * (identity and device, kept from the call when the SDK has them) and, opened from one of its links, gives that link's
 * data; `v1/url` makes a link on this server from the link's data, named after the content the data names
 * (`$canonical_identifier`, e.g. `referral/<customer id>`), the same data giving the same link; `v1/profile` keeps the
 * identity (the customer) the app sets; events (`v1/event`, `v2/event/...`) and a session's close are kept.
 */
internal fun branchRoutes(s: BackendState, tlsBaseUrl: () -> String, post: (String, (Req) -> Any?) -> Unit) {
    val links = linkedMapOf<String, Json>()
    val identities = linkedMapOf<String, String?>()
    val events = mutableListOf<Map<String, Any?>>()
    fun Req.key() = str("branch_key")?.takeIf { it.startsWith("key_") } ?: fail(400, "Invalid or missing Branch key.")
    fun Req.known(key: String) = str(key)?.takeIf { it.isNotEmpty() && it != "bnc_no_value" }
    for (path in listOf("/v1/install", "/v1/open")) post(path) { r ->
        r.key()
        val identity = r.known("identity_id") ?: s.newId().toString()
        val clicked = (r.known("link_identifier") ?: r.known("external_intent_uri"))?.let { links[it] }?.get("data") as Map<*, *>?
        val data = (clicked ?: emptyMap<String, Any?>()) + mapOf("+clicked_branch_link" to (clicked != null), "+is_first_session" to path.endsWith("install"))
        obj("session_id" to s.newId().toString(), "identity_id" to identity, "device_fingerprint_id" to (r.known("device_fingerprint_id") ?: s.newId().toString()),
            "link" to "${tlsBaseUrl()}/a/$identity", "data" to GSON.toJson(data))
    }
    post("/v1/url") { r ->
        r.key()
        val link = obj("data" to (r.body["data"] as Map<*, *>? ?: emptyMap<String, Any?>()), "feature" to r.str("feature"), "campaign" to r.str("campaign"),
            "channel" to r.str("channel"), "identity_id" to r.str("identity_id"))
        val url = links.entries.firstOrNull { it.value == link }?.key
            ?: "${tlsBaseUrl()}/${(link["data"] as Map<*, *>)["\$canonical_identifier"] ?: "l"}/${links.size + 1}".also { links[it] = link }
        obj("url" to url)
    }
    post("/v1/profile") { r ->
        r.key()
        val identity = r.known("identity_id") ?: s.newId().toString()
        identities[identity] = r.str("identity")
        obj("identity_id" to identity, "link" to "${tlsBaseUrl()}/a/$identity")
    }
    for (path in listOf("/v1/event", "/v2/event/standard", "/v2/event/custom", "/v1/close")) post(path) { r ->
        r.key()
        events += r.body + ("path" to path)
        obj()
    }
}
