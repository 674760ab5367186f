/*
 * Reads the current Environment and switches it from a string.
 */
package app.environment

import environment.Environment

interface EnvironmentStorage {
    fun currentEnvironment(): Environment
    fun setEnvironment(enironmentString: String)
}
