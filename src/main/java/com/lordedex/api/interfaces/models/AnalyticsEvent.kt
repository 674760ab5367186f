/*
 * Defines a closed set of analytics events, each a singleton pairing a category string with a
 * subcategory string. The private constructor means no event can exist beyond the objects declared
 * here.
 */
package com.lordedex.api.interfaces.models

/**
 * Represents event name from the SDK.
 */
sealed class AnalyticsEvent private constructor(
    internal val category: String,
    internal val subCategory: String,
) {
    // App Events
    object SESSION_CREATION : AnalyticsEvent("app-event", "session-creation")
    object APP_LAUNCH : AnalyticsEvent("app-event", "app-launch")
    object APP_FOREGROUND : AnalyticsEvent("app-event", "app-foreground")
    object APP_BACKGROUND : AnalyticsEvent("app-event", "app-background")

    // UI Events
    object BUTTON : AnalyticsEvent("ui-event", "button")
    object SCREEN : AnalyticsEvent("ui-event", "screen")
    object SWIPE : AnalyticsEvent("ui-event", "swipe")

    object VEHICLE_AVAILABILITY : AnalyticsEvent("ui-event", "vehicle_availability")
    /**
     * These rental events reuse the ui-event/button pair of BUTTON, so category and subCategory
     * alone cannot tell them apart; only the object itself does.
     */
    object RENTAL_RESERVE_CAR_SELECTED : AnalyticsEvent("ui-event", "button")
    object RENTAL_START_DRIVE_START_DRIVE_SELECTED : AnalyticsEvent("ui-event", "button")
    object RENTAL_CANCEL_CANCEL_RESERVATION_SELECTED : AnalyticsEvent("ui-event", "button")
    object RENTAL_END_LOCK_AND_END_SELECTED : AnalyticsEvent("ui-event", "button")

    /**
     * State-change events use an underscored category, unlike the hyphenated app-event and
     * ui-event.
     */
    object FIREBASE_STATE_CHANGE : AnalyticsEvent("state_change", "firebase")

    object NETWORK_STATE_CHANGE : AnalyticsEvent("state_change", "network_connectivity")

    object CUSTOMER_STATE_CHANGE : AnalyticsEvent("state_change", "customer_state")
}
