package com.lordedex.api.impl.utils

import android.content.Context

/**
 * The tokens that authenticate the app to the server: the environment's own token, and the customer's
 * authorization token and second-factor nonce, which last across app starts in the SDK's preferences.
 */
class AuthenticationUtils(val environmentAuthToken: String?) {

    fun getAuthorizationToken(context: Context): String = preferences(context).getString(AUTHORIZATION_TOKEN, null) ?: ""

    fun setAuthorizationToken(context: Context, token: String) {
        preferences(context).edit().putString(AUTHORIZATION_TOKEN, token).apply()
    }

    fun clearAuthorizationToken(context: Context) {
        preferences(context).edit().remove(AUTHORIZATION_TOKEN).apply()
    }

    fun getNonce(context: Context): String? = preferences(context).getString(NONCE, null)

    fun setNonce(context: Context, nonce: String?) {
        preferences(context).edit().putString(NONCE, nonce).apply()
    }

    fun clearNonce(context: Context) {
        preferences(context).edit().remove(NONCE).apply()
    }

    private fun preferences(context: Context) = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    private companion object {
        const val PREFERENCES = "com.lordedex.api.authentication"
        const val AUTHORIZATION_TOKEN = "authorization_token"
        const val NONCE = "mfa_nonce"
    }
}
