/*
 * Stand-in for the KAAS SDK's request and result types (com.continental.kaas.library.external, not served), with the
 * members the Continental provider reads.
 */
package com.continental.kaas.library.external

enum class BleConnectionState { CONNECTING, CONNECTED, DISCONNECTED }

enum class Command { UNLOCK_AND_DISABLE_IMMOBILIZER, LOCK, ENABLE_IMMOBILIZER }

class CommandResult(val isSuccessful: Boolean, val description: String?)

class ConnectionResult(val isSuccessful: Boolean)

class OpenSessionResult(val isSuccessful: Boolean)

class SessionRequest(val token: String)

class SessionResponse private constructor(val token: String) {
    companion object {
        @JvmStatic
        fun with(token: String) = SessionResponse(token)
    }
}

class VirtualKey(val id: String) {
    private var userAuthenticated = true

    fun setEnableUserAuthenticated(enabled: Boolean) {
        userAuthenticated = enabled
    }
}

class SelectVirtualKeyRequest private constructor(val keyId: String) {
    companion object {
        @JvmStatic
        fun fromVirtualKey(key: VirtualKey) = SelectVirtualKeyRequest(key.id)
    }
}
