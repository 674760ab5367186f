/* Stand-in for the ixrerex identity SDK's missing-permission failure (a vendor SDK, not served; see NetverifySDK). */
package com.ixrerex.core.exceptions

class MissingPermissionException(message: String) : Exception(message)
