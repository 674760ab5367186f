package app.startup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import java.util.TimeZone
import org.joda.time.DateTimeZone

/**
 * What the app sets up first at start: Joda-Time's default zone follows the device's, now and whenever the
 * device's time zone changes (the app's dates are Joda `DateTime`s).
 */
object StartupInitializer {

    fun init(context: Context) {
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()))
        context.applicationContext.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val zoneId = intent.getStringExtra("time-zone") ?: return
                DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getTimeZone(zoneId)))
            }
        }, IntentFilter(Intent.ACTION_TIMEZONE_CHANGED))
    }
}
