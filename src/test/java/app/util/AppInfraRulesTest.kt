package app.util

import app.environment.ConfigurationLoader
import app.environment.EnvironmentPreferences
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

/** The app-side rules that the jobs rest on: which configuration is loaded, and how distances are reckoned. */
@RunWith(RobolectricTestRunner::class)
class AppInfraRulesTest {

    @Test
    fun configLoadingPicksTheSelectedEnvironmentsEntry() {
        val app = RuntimeEnvironment.getApplication()
        val storage = EnvironmentPreferences.getInstance(app)
        assertEquals(Environment.DARWIN1QA, storage.currentEnvironment())

        storage.setEnvironment(Environment.DARWIN1QA.key)
        AppConfig.loadFromResources(app)
        assertEquals("GIG Car Share", AppConfig.appName)
        assertEquals("en", AppConfig.getOneTrustLanguage())

        val entry = ConfigurationLoader(app.resources, Environment.fromValue("darwin1-qa")).loadConfiguration()
        assertEquals("http://127.0.0.1:8080/", entry.endpointUrl)
        assertEquals("http://127.0.0.1:8080", entry.microserviceBaseUrl)
        assertTrue(entry.environmentAuthToken.isNotEmpty())
        // an environment without an entry in R.raw.switcher has no configuration
        assertThrows(NullPointerException::class.java) {
            ConfigurationLoader(app.resources, Environment.EIFFELPROD).loadConfiguration()
        }
    }

    @Test
    fun distancesAreGreatCircleMetersAndConvertToMilesAndKm() {
        // one degree of latitude is about 111.2 km
        val meters = DistanceUtil.distanceMeters(LatLng(47.0, -122.0), LatLng(48.0, -122.0))
        assertEquals(111_195.0, meters, 5.0)
        assertEquals(GeoUtil.computeDistanceBetween(LatLng(48.0, -122.0), LatLng(47.0, -122.0)), meters, 1e-6)
        assertEquals(111.195, DistanceUtil.metersToKm(meters), 0.005)
        assertEquals(1.0, DistanceUtil.metersToMiles(1609.344), 1e-6)
        assertTrue(DistanceUtil.isWithinMile(1609.0))
        assertFalse(DistanceUtil.isWithinMile(1610.0))
    }
}
