package exceptions

import com.lordedex.hardwaresdk.core.enums.Vendor

/** A lock refused because the engine is running. */
class IgnitionInhibitException(message: String, val vendor: Vendor) : Exception(message)
