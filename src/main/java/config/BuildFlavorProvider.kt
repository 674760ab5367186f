package config

import android.content.Context
import android.os.Build
import java.io.File

/**
 * Whether the device is rooted (reported as "is_rooted" with each session): a release build signed with test keys,
 * or an `su` binary in one of the usual places.
 */
class BuildFlavorProvider(context: Context) {

    private val suPaths = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/su/bin/su")

    fun isEnabled(): Boolean = Build.TAGS?.contains("test-keys") == true || suPaths.any { File(it).exists() }
}
