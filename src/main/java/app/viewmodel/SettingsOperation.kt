package app.viewmodel

// What the profile screen's state (SettingsData) reports on
enum class SettingsOperation {
    SAVE, LINK_BUSINESS_PROFILE, CHANGE_PASSWORD, DEFAULT_APPROVER_MANAGER, GET_BUSINESS_PRIVACY_POLICY, GET_RESERVATION_STEPS
}
