/*
 * Keeps app identity details and a logging flag in one shared singleton. The three detail
 * properties start null and have private setters, so setAppDetails is the only place they are
 * written.
 */
package com.lordedex.api.impl.utils

object SdkSupportUtil {

    var isLoggingEnabled: Boolean = false

    var appPackageName: String? = null
        /**
         * Passes the field to Parameter.requiresNonNull before returning it, as the other two
         * getters also do.
         */
        @Throws(NullParameterException::class)
        get() {
            Parameter.requiresNonNull(field)

            return field
        }
        private set
    var appVersionCode: Int? = null
        @Throws(NullParameterException::class)
        get() {
            Parameter.requiresNonNull(field)

            return field
        }
        private set
    var appVersionName: String? = null
        @Throws(NullParameterException::class)
        get() {
            Parameter.requiresNonNull(field)

            return field
        }
        private set

    fun setAppDetails(appPackageName: String, versionCode: Int, appVersionName: String) {
        this.appPackageName = appPackageName
        this.appVersionCode = versionCode
        this.appVersionName = appVersionName
    }

}
