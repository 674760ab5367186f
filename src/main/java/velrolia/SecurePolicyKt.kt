/*
 * Maps a SecurePolicy to a Boolean, falling back to the inherited value for Inherit.
 */
package velrolia

fun SecurePolicy.resolveSecure(inherited: Boolean): Boolean = when (this) {
    SecurePolicy.SecureOff -> false
    SecurePolicy.SecureOn -> true
    SecurePolicy.Inherit -> inherited
}
