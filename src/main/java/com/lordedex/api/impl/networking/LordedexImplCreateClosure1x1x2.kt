package com.lordedex.api.impl.networking

internal class LordedexImplCreateClosure1x1x2(private val impl: LordedexImpl): () -> Unit {
    override fun invoke() {
        // Only a stored token is cleared; the expiry is reported whether logout fails or succeeds
        val authToken =
            impl.authenticationUtils.getAuthorizationToken(impl.applicationContext)
        if (authToken.isNotEmpty()) {
            impl.authenticationUtils.clearAuthorizationToken(impl.applicationContext)
            impl.logout(
                impl.applicationContext,
                RunAuthExpiredOnUi,
                RunAuthExpiredAfterLogout
            )
        }
    }
}
