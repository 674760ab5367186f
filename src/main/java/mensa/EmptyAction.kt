/*
 * A shared no-argument action that does nothing when invoked.
 */
package mensa

internal object EmptyAction : () -> Unit {
    override fun invoke() {}
}
