package com.lordedex.massiv.ui.registration.identityverification.driver

import java.util.Date

/** The driver's licence as entered or scanned; the scan may leave fields empty. */
class DriverLicenseData(
    val fullName: String?,
    val licenseNumber: String?,
    val expirationDate: Date?,
    val dateOfBirth: Date?,
    val state: String?
)
