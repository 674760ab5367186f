/*
 * Three states a session can be in: pending, active or closed.
 */
package app.keyless

sealed class SessionState {
    object PendingState : SessionState()
    object ActiveState : SessionState()
    object ClosedState : SessionState()
}
