/* Stand-in for the ixrerex identity SDK's way a document was read (a vendor SDK, not served; see NetverifySDK). */
package com.ixrerex.nv.enums

enum class NVExtractionMethod { MRZ, OCR, BARCODE, BARCODE_OCR, NONE }
