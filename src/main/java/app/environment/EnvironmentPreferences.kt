/*
 * Keeps the chosen environment name in preferences under "SWITCHER_ENV": setEnvironment writes it
 * with putAndCommit, and currentEnvironment reads it back through Environment.fromValue.
 */
package app.environment

import android.content.Context
import android.content.SharedPreferences
import app.util.ServiceLocator
import environment.Environment
import com.lordedex.api.impl.utils.MassivSharedPreferences
import com.lordedex.api.impl.utils.putAndCommit

class EnvironmentPreferences private constructor(context: Context, integer: Int?) : EnvironmentStorage {

    companion object : ServiceLocator<EnvironmentStorage, Context, Int>(::EnvironmentPreferences)

    private val preferences: SharedPreferences = MassivSharedPreferences(context)

    override fun currentEnvironment(): Environment {
        val string = preferences.getString("SWITCHER_ENV", "")
        /**
         * A null, empty or whitespace-only value counts as unset and falls back to DARWIN1QA, so
         * before anything is stored the app starts in that environment.
         */
        return if (string != null && !string.isBlank()) {
            Environment.fromValue(string)
        } else {
            Environment.DARWIN1QA
        }
    }

    override fun setEnvironment(enironmentString: String) {
        preferences.putAndCommit("SWITCHER_ENV", enironmentString)
    }
}
