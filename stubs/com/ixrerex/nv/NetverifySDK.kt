/*
 * Stand-in for NetverifySDK, the document scanner of the ixrerex identity SDK (a vendor SDK, not served). Its scan runs
 * in the vendor's activity against the vendor's servers, which cannot be had here: no platform is supported, so the
 * app takes its manual verification, and create() fails as the SDK does on an unsupported platform.
 */
package com.ixrerex.nv

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.ixrerex.core.exceptions.PlatformNotSupportedException
import com.ixrerex.nv.data.document.NVDocumentType

class NetverifySDK private constructor() {

    val intent: Intent? = null

    fun setPreselectedCountry(country: String) {}

    fun setPreselectedDocumentTypes(types: ArrayList<NVDocumentType>) {}

    fun setEnableVerification(enable: Boolean) {}

    fun setEnableIdentityVerification(enable: Boolean) {}

    fun setUserReference(reference: String) {}

    fun destroy() {}

    companion object {
        const val REQUEST_CODE = 200

        @JvmStatic
        fun isSupportedPlatform(context: Context): Boolean = false

        @JvmStatic
        fun create(activity: Activity?, apiToken: String?, apiSecret: String?, dataCenter: Any?): NetverifySDK =
            throw PlatformNotSupportedException("the ixrerex scanner is not available here")
    }
}
