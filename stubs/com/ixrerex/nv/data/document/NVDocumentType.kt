/* Stand-in for the ixrerex identity SDK's document types (a vendor SDK, not served; see NetverifySDK). */
package com.ixrerex.nv.data.document

enum class NVDocumentType { DRIVER_LICENSE }
