/*
 * Renders bytes as uppercase hex, two digits each: -1 gives "FF".
 */
package app.prefs2

fun ByteArray.toHex(): String {
    return joinToString("") {
        "%02X".format(it.toInt() and 0xFF)
    }
}
