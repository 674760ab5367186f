package hardware.callebex

import timber.log.Timber

// Runs once the bound CalleBex service has authenticated the device.
internal class ServiceReadyAction(
    private val provider: CalleBexHardwareProvider,
    private val complete: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        Timber.d("CalleBex service ready, authenticated: ${provider.calleBexService?.isAuthenticated}")
        complete()
    }
}
