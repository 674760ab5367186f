/*
 * Backend stand-in, its HTTPS side: a key and a self-signed certificate for 127.0.0.1 (X.509 v3, RSA with SHA-256, written
 * here in DER), made once per process, which the stand-in's HTTPS listener serves (Branch's SDK reaches its API only over
 * HTTPS). [trusting] is the client side: a TLS context that trusts this certificate, as a device that installed it does.
 */
package stubs.backend

import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.Signature
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

object StandInTls {
    private val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    private val password = "standin".toCharArray()

    /** A DER element: tag, length, the parts. */
    private fun der(tag: Int, vararg parts: ByteArray): ByteArray {
        val body = parts.fold(ByteArray(0)) { a, b -> a + b }
        val size = BigInteger.valueOf(body.size.toLong()).toByteArray().dropWhile { it == 0.toByte() }.toByteArray()
        return byteArrayOf(tag.toByte()) + (if (body.size < 128) byteArrayOf(body.size.toByte()) else byteArrayOf((0x80 or size.size).toByte()) + size) + body
    }

    private fun oid(vararg bytes: Int) = der(0x06, bytes.map { it.toByte() }.toByteArray())

    val certificate: X509Certificate = run {
        val sha256WithRsa = der(0x30, oid(0x2A, 0x86, 0x48, 0x86, 0xF7, 0x0D, 0x01, 0x01, 0x0B), der(0x05))
        val name = der(0x30, der(0x31, der(0x30, oid(0x55, 0x04, 0x03), der(0x0C, "127.0.0.1".toByteArray())))) // CN=127.0.0.1
        val time = { at: Instant -> der(0x17, DateTimeFormatter.ofPattern("yyMMddHHmmss'Z'").withZone(ZoneOffset.UTC).format(at).toByteArray()) }
        // subjectAltName: the IP address 127.0.0.1, which HTTPS clients check
        val altName = der(0x30, oid(0x55, 0x1D, 0x11), der(0x04, der(0x30, der(0x87, byteArrayOf(127, 0, 0, 1)))))
        val tbs = der(0x30, der(0xA0, der(0x02, byteArrayOf(2))), der(0x02, BigInteger.valueOf(System.currentTimeMillis()).toByteArray()), sha256WithRsa,
            name, der(0x30, time(Instant.now().minus(1, ChronoUnit.DAYS)), time(Instant.now().plus(365, ChronoUnit.DAYS))), name, keys.public.encoded,
            der(0xA3, der(0x30, altName)))
        val signature = Signature.getInstance("SHA256withRSA").run { initSign(keys.private); update(tbs); sign() }
        CertificateFactory.getInstance("X.509").generateCertificate(der(0x30, tbs, sha256WithRsa, der(0x03, byteArrayOf(0) + signature)).inputStream()) as X509Certificate
    }

    /** The server side: the key with its certificate. */
    val server: SSLContext = SSLContext.getInstance("TLS").apply {
        val store = KeyStore.getInstance("PKCS12").apply { load(null); setKeyEntry("standin", keys.private, password, arrayOf(certificate)) }
        init(KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, password) }.keyManagers, null, null)
    }

    /** A client context that trusts the stand-in's certificate. */
    fun trusting(): SSLContext = SSLContext.getInstance("TLS").apply {
        val store = KeyStore.getInstance("PKCS12").apply { load(null); setCertificateEntry("standin", certificate) }
        init(null, TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(store) }.trustManagers, null)
    }
}
