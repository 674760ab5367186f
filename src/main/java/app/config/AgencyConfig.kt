package app.config

/**
 * A tenant's configuration, read from the Firestore collection `tenants`; its non-empty values
 * replace those of the environment's entry in R.raw.switcher.
 */
data class AgencyConfig(
    var userEnteredCode: String = "",
    var appName: String = "",
    var endpointUrl: String = "",
    var microserviceBaseUrl: String = "",
    var environmentAuthToken: String = "",
    var rootFirebasePath: String = ""
)
