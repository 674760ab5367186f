/*
 * Four singleton connection states; the lock and unlock coroutines compare against ConnectedState.
 */
package mensa

sealed class ConnectionState {
    object DisconnectedState : ConnectionState()
    object ConnectedState : ConnectionState()
    object ConnectingState : ConnectionState()
    object FailedState : ConnectionState()
}
