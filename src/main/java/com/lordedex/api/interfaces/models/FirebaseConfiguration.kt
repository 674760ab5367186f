package com.lordedex.api.interfaces.models

/** The server's Firebase project settings, used to build the SDK's own FirebaseApp (Realtime Database). */
interface FirebaseConfiguration {
    /** The Realtime Database URL; its path is the root Firebase path. */
    val firebaseUrl: String
    /** The API key. */
    val firebaseAndroidKey: String
    /** The project number (GCM sender id). */
    val firebaseMessagingSenderId: String
    /** The name given to the FirebaseApp instance. */
    val firebaseApp: String
}
