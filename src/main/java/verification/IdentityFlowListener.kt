package verification

/** Told when the manual identity verification goes on to the next document or is finished. */
interface IdentityFlowListener {
    fun onFlowRestart()
    fun completeVerification()
}
