/*
 * Compares dotted version numbers part by part and ignores any suffix after a hyphen.
 */
package com.lordedex.api.impl.utils

import com.lordedex.api.analytics.AnalyticsHandler
import com.lordedex.api.impl.responses.UpgradeType
import java.util.Date

/** Tells whether an app release that the server lists is newer than the running app ("7.3.0-alpha6" < "7.4.0"). */
class AppUpgradeVerifier(private val analyticsHandler: AnalyticsHandler) {

    fun existsNewerVersion(upgradeType: UpgradeType, appVersionName: String, currentDate: Date): Boolean {
        val release = upgradeType.version ?: return false
        return compare(numbers(release), numbers(appVersionName)) > 0
    }

    /**
     * "7.4.0-beta1" gives [7, 4, 0], and a part that is not a number counts as 0.
     */
    private fun numbers(version: String): List<Int> =
        version.substringBefore('-').split('.').map { it.trim().toIntOrNull() ?: 0 }

    /**
     * Missing parts count as 0, so "7.4" equals "7.4.0". For "7.10" against "7.9.2" the loop stops
     * at 10 − 9 = 1, which is positive.
     */
    private fun compare(a: List<Int>, b: List<Int>): Int {
        for (i in 0 until maxOf(a.size, b.size)) {
            val difference = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
            if (difference != 0) return difference
        }
        return 0
    }
}
