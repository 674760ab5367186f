/*
 * Singleton action whose invocation has no effect.
 */
package hardware.callebex

internal object NoOpAction : () -> Unit {

    override fun invoke() {
    }
}
