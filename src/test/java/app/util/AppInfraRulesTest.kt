/*
 * Robolectric tests of app-wide helpers, run against the app's real resources: which environment's
 * configuration is loaded, dp-to-pixel conversion, distance math and its units, and price
 * formatting.
 */
package app.util

import app.environment.ConfigurationLoader
import app.environment.EnvironmentPreferences
import com.gigcarshare.R
import com.google.android.gms.maps.model.LatLng
import environment.Environment
import geo.GeoUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Locale

/** The app-side rules that the jobs rest on: which configuration is loaded, how dimensions, distances and prices are reckoned and shown. */
@RunWith(RobolectricTestRunner::class)
class AppInfraRulesTest {

    @Test
    fun configLoadingPicksTheSelectedEnvironmentsEntry() {
        val app = RuntimeEnvironment.getApplication()
        val storage = EnvironmentPreferences.getInstance(app)
        // With nothing stored, the default environment is DARWIN1QA.
        assertEquals(Environment.DARWIN1QA, storage.currentEnvironment())

        storage.setEnvironment(Environment.DARWIN1QA.key)
        AppConfig.loadFromResources(app)
        assertEquals("GIG Car Share", AppConfig.appName)
        assertEquals("en", AppConfig.getOneTrustLanguage())

        // fromValue with the environment's key string yields the same entry as the stored
        // selection.
        val entry = ConfigurationLoader(app.resources, Environment.fromValue("darwin1-qa")).loadConfiguration()
        assertEquals("http://127.0.0.1:8080", entry.endpointUrl)
        assertEquals("http://127.0.0.1:8080", entry.microserviceBaseUrl)
        assertTrue(entry.environmentAuthToken.isNotEmpty())
        // an environment without an entry in R.raw.switcher has no configuration
        assertThrows(NullPointerException::class.java) {
            ConfigurationLoader(app.resources, Environment.EIFFELPROD).loadConfiguration()
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun aDimensionIsItsPixelsOnADenseScreen() {
        // an hour of the scheduled booking's calendar is 64dp: 128 px at twice the base density
        assertEquals(128, DimensionUtils.dimenToPx(R.dimen.calendar_hour_time_block_height, RuntimeEnvironment.getApplication()))
    }

    @Test
    fun distancesAreGreatCircleMetersAndConvertToMilesAndKm() {
        // one degree of latitude is about 111.2 km
        val meters = DistanceUtil.distanceMeters(LatLng(47.0, -122.0), LatLng(48.0, -122.0))
        // Allows 5 metres of error.
        assertEquals(111_195.0, meters, 5.0)
        // The arguments are in the reverse order, which also checks that the distance is the same
        // both ways.
        assertEquals(GeoUtil.computeDistanceBetween(LatLng(48.0, -122.0), LatLng(47.0, -122.0)), meters, 1e-6)
        assertEquals(111.195, DistanceUtil.metersToKm(meters), 0.005)
        // A mile is 1609.344 metres.
        assertEquals(1.0, DistanceUtil.metersToMiles(1609.344), 1e-6)
        // The one-mile limit falls between 1609 and 1610 metres.
        assertTrue(DistanceUtil.isWithinMile(1609.0))
        assertFalse(DistanceUtil.isWithinMile(1610.0))
    }

    @Test
    fun distancesShowInTheLocalesUnit() {
        val app = RuntimeEnvironment.getApplication()
        val locale = Locale.getDefault()
        try {
            // A US locale shows miles and a UK locale shows kilometres.
            Locale.setDefault(Locale.US)
            assertEquals("2.5 mi", VehicleRangeFormatter.formatDistance(app, 1609.344 * 2.5))
            Locale.setDefault(Locale.UK)
            assertEquals("2.5 km", VehicleRangeFormatter.formatDistance(app, 2500.0))
        } finally {
            // The default locale is restored so later tests run with the one they expect.
            Locale.setDefault(locale)
        }
    }

    @Test
    fun pricesShowTwoDecimalsBetweenTheCurrencyAffixes() {
        // The format's three %s take the prefix, the amount with two decimals, and the suffix: ""
        // + "7.00" + " EUR" gives "7.00 EUR".
        assertEquals("$12.50", PriceFormatter.formatAmount(12.5, "%s%s%s", currencyPrefix = "$", currencySuffix = ""))
        assertEquals("7.00 EUR", PriceFormatter.formatAmount(7, "%s%s %s", currencyPrefix = "", currencySuffix = "EUR"))
        // text from the server is shown as it is; no amount shows the default
        assertEquals("Free", PriceFormatter.formatAmount("Free", "%s%s%s", currencyPrefix = "$", currencySuffix = ""))
        // A null amount is shown as 0.00 between the affixes.
        assertEquals("$0.00", PriceFormatter.formatAmount(null, "%s%s%s", currencyPrefix = "$", currencySuffix = ""))
        assertEquals("Estimate: $12.50", PriceFormatter.formatEstimate("Estimate", "$12.50", "%s: %s"))
    }
}
