/*
 * Singleton factory that builds a new MensaHardwareProvider from the given context and event
 * sender on every call.
 */
package mensa

import android.content.Context
import mensa.hardware.api.EventSender

internal object ProviderFactory : (Context, EventSender) -> MensaHardwareProvider {
    override fun invoke(context: Context, analytics: EventSender): MensaHardwareProvider {
        return MensaHardwareProvider(context, analytics)
    }
}
