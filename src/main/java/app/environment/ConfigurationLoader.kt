/*
 * Reads the raw switcher JSON resource, picks the object stored under the current environment's
 * config key, and turns that object into a ClientConfiguration with Gson; use closes the stream
 * once parsing ends.
 */
package app.environment

import android.content.res.Resources
import environment.Environment
import com.gigcarshare.R
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.Scanner

class ConfigurationLoader(
    private val resources: Resources,
    private val environment: Environment
) {
    private val gson = Gson()

    fun loadConfiguration(): ClientConfiguration {
        resources.openRawResource(R.raw.switcher).use { inputStream ->
            // "\\A" as delimiter reads the whole stream as one token
            val jsonString = Scanner(inputStream).useDelimiter("\\A").next()
            val jsonObject: JsonObject = gson.fromJson(jsonString, JsonObject::class.java)
            // If the key is missing, get returns null and this cast throws instead of yielding a
            // configuration.
            val envJsonObj = jsonObject.get(environment.configKey()) as JsonElement
            return gson.fromJson(envJsonObj, ClientConfiguration::class.java)
        }
    }
}
