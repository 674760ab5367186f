/*
 * Reports whether the app holds a runtime permission, using ContextCompat against the stored
 * context.
 */
package com.lordedex.api.impl.utils.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class PermissionChecker(private val context: Context) {

    fun checkPermission(permission: String): Boolean {
        // Only an exact PERMISSION_GRANTED result gives true; any other result gives false.
        return ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }
}
