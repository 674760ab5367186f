package listeners

/** Receives the driver's licence fields that [com.lordedex.massiv.view.DriverVerificationLicenseInfoView] submits. */
interface ExceptionLogger {
    fun onSubmitLicenseInfo(fullName: String, licenseNumber: String, expirationDate: String, dateOfBirth: String, state: String)
}
