package app.util

import android.icu.util.LocaleData
import android.icu.util.ULocale
import android.os.Build
import com.lordedex.api.impl.responses.Settings
import java.util.Locale

object UnitTypeResolver {
    /**
     * Determines the appropriate unit type (metric or imperial) based on device locale settings.
     * 
     * For Android 9+ (API 28+): Uses Locale and ICU LocaleData to accurately determine
     * the measurement system preference (metric vs US customary).
     * 
     * For older versions: Falls back to simple country code checking using hardcoded list
     * of countries that use imperial units (US, MM, LR).
     */
    @JvmStatic
    fun resolveUnitType(): Settings.UnitType {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (LocaleData.getMeasurementSystem(ULocale.getDefault()) == LocaleData.MeasurementSystem.US) {
                Settings.UnitType.IMPERIAL
            } else {
                Settings.UnitType.METRIC
            }
        } else {
            // Countries that use imperial measurements
            val imperialCountries = arrayOf("US", "MM", "LR")
            if (imperialCountries.contains(Locale.getDefault().country.uppercase(Locale.getDefault()))) {
                Settings.UnitType.IMPERIAL
            } else {
                Settings.UnitType.METRIC
            }
        }
    }
}
