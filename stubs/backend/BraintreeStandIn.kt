package stubs.backend

import java.util.Base64

/**
 * A plain stand-in for Braintree's client API (a payment gateway's servers, not served here), as the app's Braintree SDK
 * calls it: the card auth token the backend hands out is a client token whose configuration is on this server, and a
 * card sent there (a number passing the card checksum, an expiry not past; else refused) is tokenized into a nonce naming its brand and last four digits, which the app then adds through the backend
 * (`stripe_token`). The nonce comes unverified, so the app's 3-D Secure step-up looks it up: the issuer lets the card through
 * with the liability shifted, unless the app asks for a challenge on card addition (`card_add`), when it answers with the
 * issuer's challenge (an ACS address) that the 3-D Secure runtime would present.
 */
internal fun braintreeClientToken(baseUrl: String, customerId: Long): String = Base64.getEncoder().encodeToString(GSON.toJson(
    obj("version" to 2, "authorizationFingerprint" to "standin-$customerId", "configUrl" to "$baseUrl/braintree/client_api/v1/configuration")
).toByteArray())

internal fun braintreeRoutes(s: BackendState, baseUrl: () -> String, get: (String, (Req) -> Any?) -> Unit, post: (String, (Req) -> Any?) -> Unit) {
    val tokenized = s.tokenized
    get("/braintree/client_api/v1/configuration") {
        obj("clientApiUrl" to "${baseUrl()}/braintree/client_api", "environment" to "sandbox", "merchantId" to "standin",
            "challenges" to listOf("cvv", "postal_code"), "threeDSecureEnabled" to true, "cardinalAuthenticationJWT" to "standin-merchant-jwt", "creditCards" to obj("supportedCardTypes" to listOf("Visa", "MasterCard", "American Express")))
    }
    post("/braintree/client_api/v1/payment_methods/credit_cards") { r ->
        @Suppress("UNCHECKED_CAST") val card = r.body["creditCard"] as Map<String, Any?>? ?: fail(422, "creditCard is required")
        val number = card["number"]?.toString()?.filter(Char::isDigit).orEmpty()
        // the card checksum (Luhn): every second digit from the right doubled, digits summed, a multiple of ten
        val sum = number.reversed().mapIndexed { i, c -> (c - '0').let { d -> if (i % 2 == 1) (d * 2).let { it / 10 + it % 10 } else d } }.sum()
        val month = card["expirationMonth"]?.toString()?.toIntOrNull()?.takeIf { it in 1..12 }
        val year = card["expirationYear"]?.toString()?.toIntOrNull()?.let { if (it < 100) it + 2000 else it }
        val refusal = when {
            number.length < 12 || sum % 10 != 0 -> "Credit card number is invalid"
            month == null || year == null || java.time.YearMonth.of(year, month) < java.time.YearMonth.now() -> "Expiration date is invalid"
            else -> null
        }
        // a refusal in the gateway's error form
        if (refusal != null) return@post Reply(422, obj("error" to obj("message" to refusal)))
        val brand = when { number.startsWith("4") -> "Visa"; number.startsWith("34") || number.startsWith("37") -> "American Express"; else -> "MasterCard" }
        val nonce = "tokencc_${brand.substringBefore(' ').lowercase().replace("american", "amex")}_${number.takeLast(4)}_${s.newId()}"
        val tokenizedCard = obj("nonce" to nonce, "type" to "CreditCard", "description" to "ending in ${number.takeLast(2)}",
            "details" to obj("cardType" to brand, "lastTwo" to number.takeLast(2), "lastFour" to number.takeLast(4), "bin" to number.take(6), "expirationMonth" to "%02d".format(month), "expirationYear" to year.toString()))
        tokenized[nonce] = tokenizedCard
        obj("creditCards" to listOf(tokenizedCard))
    }
    post("/braintree/client_api/v1/payment_methods/{s}/three_d_secure/lookup") { r ->
        val card = tokenized[r.params[0]] ?: fail(422, "Unknown payment method nonce.")
        val challenge = r.body["card_add"] == true
        obj("paymentMethod" to card + ("threeDSecureInfo" to obj("liabilityShifted" to !challenge, "liabilityShiftPossible" to true)),
            "lookup" to obj("acsUrl" to if (challenge) "${baseUrl()}/braintree/acs" else null, "md" to r.params[0], "termUrl" to "${baseUrl()}/braintree/term",
                "pareq" to "", "threeDSecureVersion" to "2.2.0", "transactionId" to "standin-${s.newId()}"))
    }
}
