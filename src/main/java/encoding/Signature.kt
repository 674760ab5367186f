package encoding

/** A synthesis signature as the backend takes it: lowercase hex. */
fun encodeSignature(signature: ByteArray): String = signature.joinToString("") { "%02x".format(it) }
