package com.lordedex.api.interfaces.models

/**
 * Represents an active object resource received from the API.
 */
open class ActivityResource(val type: ActivityType, val url: String, val json: List<String>) {

    /**
     * Type of activity resources currently supported by the SDK.
     */
    enum class ActivityType {
        /**
         * Rental active object JSON format
         */
        RENTAL,
        /**
         * Scheduled Rental request active object JSON format
         */
        SCHEDULED_RENTAL_REQUEST,
        /**
         * Trip active object JSON format
         */
        TRIP,
        /**
         * Schedule Trip request active object JSON format
         */
        SCHEDULE_TRIP_REQUEST,
    }

    enum class Error {
        WrongType,
        FailedToInitialize,
    }
}
