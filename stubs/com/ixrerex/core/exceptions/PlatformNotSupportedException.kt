/* Stand-in for the ixrerex identity SDK's failure on an unsupported platform (a vendor SDK, not served; see NetverifySDK). */
package com.ixrerex.core.exceptions

class PlatformNotSupportedException(message: String) : Exception(message)
