/*
 * Backend stand-in, HTTP plumbing: the request a route handler sees (path parameters, query, parsed body, the signed-in
 * customer), the route table, error replies, and the body parsers for the forms Retrofit sends (JSON, multipart,
 * url-encoded). Used by BackendStandIn; no app code calls it.
 */
package stubs.backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sun.net.httpserver.Headers
import java.net.URLDecoder

/** A JSON object as the stand-in keeps and serves it: snake_case keys, values Gson can write. */
typealias Json = MutableMap<String, Any?>

fun obj(vararg pairs: Pair<String, Any?>): Json = linkedMapOf(*pairs)

internal val GSON: Gson = GsonBuilder().disableHtmlEscaping().create()

/** Ends a request with this status and `{"detail": message}`. */
class HttpError(val code: Int, message: String) : RuntimeException(message)

fun fail(code: Int, message: String): Nothing = throw HttpError(code, message)

/** A reply other than 200 with a JSON body; a handler returning null answers 204. */
class Reply(val code: Int, val body: Any?)

class Req(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val headers: Headers,
    val body: Map<String, Any?>,
    val params: List<String>,
    val customer: Json?,
    val token: String?,
) {
    /** The signed-in customer (routes that are not open only run with one). */
    val me: Json get() = customer ?: fail(401, "Authentication credentials were not provided.")
    val myId: Long get() = me["id"] as Long

    fun id(i: Int = 0): Long = params[i].toLongOrNull() ?: fail(404, "Not found.")
    fun str(key: String): String? = body[key]?.let { if (it is Double && it % 1 == 0.0) it.toLong().toString() else it.toString() }
    fun num(key: String): Double? = str(key)?.toDoubleOrNull()
    fun q(key: String): String? = query[key]
}

class Route(val method: String, pattern: String, val open: Boolean, val handler: (Req) -> Any?) {
    /** `{}` is a numeric path segment (an id), `{s}` any segment. */
    val regex = Regex(pattern.trimEnd('/').replace("{}", "(\\d+)").replace("{s}", "([^/]+)"))
}

internal fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
    .associate { it.substringBefore('=').urlDecode() to it.substringAfter('=', "").urlDecode() }

private fun String.urlDecode() = URLDecoder.decode(this, Charsets.UTF_8)

/** The request body as a map: a JSON object (a JSON array comes as "items"), multipart parts, or form fields. */
internal fun parseBody(contentType: String?, bytes: ByteArray): Map<String, Any?> {
    if (bytes.isEmpty()) return emptyMap()
    val type = contentType.orEmpty().lowercase()
    return when {
        type.startsWith("multipart/") -> parseMultipart(contentType!!.substringAfter("boundary=").trim('"'), bytes)
        type.startsWith("application/x-www-form-urlencoded") -> parseQuery(String(bytes, Charsets.UTF_8))
        else -> when (val json = runCatching { GSON.fromJson(String(bytes, Charsets.UTF_8), Any::class.java) }.getOrNull()) {
            is Map<*, *> -> json.entries.associate { it.key.toString() to it.value }
            null -> emptyMap()
            else -> mapOf("items" to json)
        }
    }
}

/** Multipart parts by name; a text part gives its text, a file part "file:<filename> (<n> bytes)". */
private fun parseMultipart(boundary: String, bytes: ByteArray): Map<String, Any?> {
    val text = String(bytes, Charsets.ISO_8859_1)
    return text.split("--$boundary").mapNotNull { part ->
        val head = part.substringBefore("\r\n\r\n", "")
        val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
        val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        val file = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
        name to if (file != null) "file:$file (${content.length} bytes)" else String(content.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
    }.toMap()
}
