/*
 * Sets up one Firebase app and realtime database for the SDK and signs it in with a custom token,
 * keeping them as process-wide state in this singleton. initialize must run first: it builds
 * options from the configuration, creates the named app, turns persistence off, caches the root
 * reference, marks the manager initialized and starts reporting connection changes to Analytics.
 * authenticate then blocks the calling thread on a lock condition until a helper thread signals
 * either sign-in failure or a signed-in user, and throws unless the success flag was set by then.
 * removeAuthentication signs out and forgets the auth instance.
 */
package com.lordedex.api.impl.events.firebase

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Logger
import com.google.firebase.database.ValueEventListener
import com.lordedex.api.analytics.Analytics
import com.lordedex.api.impl.utils.SdkSupportUtil
import com.lordedex.api.interfaces.models.AnalyticsEvent
import com.lordedex.api.interfaces.models.FirebaseConfiguration
import com.google.firebase.auth.FirebaseAuthException
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import timber.log.Timber

/**
 * All Firebase database and initialization code
 */
internal object FirebaseManagerImpl : FirebaseManager {

    /**
     * Becomes true only at the end of database setup; once true, later initialize calls do
     * nothing.
     */
    private var internalIsInitialized = false

    /**
     * Root reference of the database, null until initialize has completed.
     */
    private var internalDatabaseReference: DatabaseReference? = null

    override fun isInitialized(): Boolean = internalIsInitialized

    override fun getDatabaseReference(): DatabaseReference? = internalDatabaseReference

    /**
     * Cached on first initialize; authenticate refuses to run while firebaseApp is still null.
     */
    private var firebaseApp: FirebaseApp? = null
    private var firebaseAuth: FirebaseAuth? = null
    private var firebaseDatabase: FirebaseDatabase? = null

    /**
     * The database URL keeps only the scheme and authority (host and optional port) of the
     * configured URL, so any path, query or fragment is dropped; an unparsable URL throws
     * MalformedURLException, which getFirebaseApp converts.
     */
    private fun buildFirebaseOptions(configuration: FirebaseConfiguration): FirebaseOptions {
        val optionsBuilder = FirebaseOptions.Builder()
        optionsBuilder.setApplicationId("com.example.api")

        optionsBuilder.setApiKey(configuration.firebaseAndroidKey)

        val firebaseUrl = URL(configuration.firebaseUrl)

        optionsBuilder.setDatabaseUrl(firebaseUrl.protocol + "://" + firebaseUrl.authority)
        optionsBuilder.setGcmSenderId(configuration.firebaseMessagingSenderId)
        optionsBuilder.setApplicationId("com.example.api")

        return optionsBuilder.build()
    }

    /**
     * Locking on the class object stops two concurrent callers from both passing the isInitialized
     * check; getFirebaseApp separately locks on the object itself.
     */
    override fun initialize(context: Context, firebaseConfiguration: FirebaseConfiguration) {
        synchronized(FirebaseManagerImpl::class.java) {
            if (!isInitialized()) {
                val firebase = getFirebaseApp(context, firebaseConfiguration)
                val database = getInternalFirebaseDatabaseInstance(firebase)
                database.initialize(firebase)
            }
        }
    }

    @Synchronized
    private fun getFirebaseApp(context: Context, configuration: FirebaseConfiguration): FirebaseApp {
        if (firebaseApp == null) {
            if (SdkSupportUtil.isLoggingEnabled) {
                Timber.d("Firebase initialization $configuration")
            }
            val options = try {
                buildFirebaseOptions(configuration)
            } catch (e: MalformedURLException) {
                Timber.e("Firebase error invalid firebase url")
                // Callers see a malformed URL as a FirebaseAuthException with code
                // ERROR_INVALID_FIREBASE_URL, not as MalformedURLException.
                throw FirebaseAuthException("ERROR_INVALID_FIREBASE_URL", "Firebase authentication failed")
            }
            // configuration.firebaseApp is passed as the app name, so this creates a named app
            // rather than the default one.
            firebaseApp = FirebaseApp.initializeApp(context, options, configuration.firebaseApp)
        }
        return firebaseApp!!
    }

    private fun getInternalFirebaseDatabaseInstance(firebase: FirebaseApp): FirebaseDatabase {
        val database = FirebaseDatabase.getInstance(firebase)

        // The log level is changed only when SDK logging is on and this instance differs from the
        // cached one, which is the case on first setup.
        if (SdkSupportUtil.isLoggingEnabled && firebaseDatabase !== database) {
            database.setLogLevel(Logger.Level.ERROR)
        }
        // Firebase accepts the persistence setting only before an instance is first used; here the
        // reference is taken afterwards and initialize is guarded so this runs once.
        database.setPersistenceEnabled(false)
        return database
    }

    private var authenticationSucceeded = false

    private fun FirebaseDatabase.initialize(firebase: FirebaseApp) {
        // Caching app, database and root reference and setting the flag makes isInitialized and
        // getDatabaseReference usable from this point on.
        val reference = this.reference
        this@FirebaseManagerImpl.firebaseApp = firebase
        this@FirebaseManagerImpl.firebaseDatabase = this
        this@FirebaseManagerImpl.internalDatabaseReference = reference
        this@FirebaseManagerImpl.internalIsInitialized = true

        // .info/connected is the database's built-in boolean that flips as the client connects and
        // disconnects; this listener is not removed anywhere in this object.
        val ref = getReference(".info/connected")
        val callback = FirebaseConnectedValueEventListener()
        ref.addValueEventListener(callback)
    }

    override fun authenticate(firebaseToken: String) {
        val firebaseApp = firebaseApp
        if (!isInitialized() || firebaseApp == null) {
            throw FirebaseAuthException(
                "ERROR_FIREBASE_NOT_INITIALIZED",
                "Firebase authentication attempted before initialization")
        }

        // A new lock per call; the caller holds it from here until await releases it, so neither
        // signalling thread can signal before the caller is waiting.
        val signInLock = ReentrantLock() // this is the lock which will be passed into the listener
        val signInCondition = signInLock.newCondition()

        signInLock.lock()
        // Resetting the shared flag stops an earlier success from letting this sign-in pass.
        setAuthenticationSucceeded(false)

        val firebaseAuth = FirebaseAuth.getInstance(firebaseApp)

        // create a new Auth Listener for Firebase into which we can pass the lock and its condition
        val authListener = AuthStateListener(this, signInCondition, signInLock)

        // register the auth listener for the event chain once sign in succeeds, on the thread that
        // completes the sign-in (which may be this one). Once a currentUser is assigned, the new
        // thread will run to signal the condition.
        firebaseAuth.signInWithCustomToken(firebaseToken).addOnCompleteListener({ it.run() }) { task ->
            if (!task.isSuccessful) {
                // The failure path only wakes the caller; the flag stays false, so authenticate
                // throws after await returns.
                Timber.e("Sign in failed with = %s", task.exception?.message)
                // signalled from a new thread, which gets the lock once this one waits
                Thread {
                    signInLock.lock()
                    try {
                        signInCondition.signal()
                    } finally {
                        signInLock.unlock()
                    }
                }.start()
            } else {
                Timber.d("Firebase sign in succeeded")
                // On success the caller is woken only through this listener once it sees a
                // non-null currentUser; Firebase also invokes a newly added listener with the
                // current state.
                firebaseAuth.addAuthStateListener(authListener)
            }
        }

        // Stored so removeAuthentication can sign this instance out.
        this@FirebaseManagerImpl.firebaseAuth = firebaseAuth

        try {
            // await releases the lock while waiting and reacquires it before returning; an
            // interrupt is only logged and falls through to the flag check.
            signInCondition.await()
        } catch (e: InterruptedException) {
            Timber.e("Sign in exception %s", e.message)
        } finally {
            signInLock.unlock()
        }

        // Sign-in failure, an interrupt, or any wake-up before the success thread ran all leave
        // the flag false and end in ERROR_INVALID_CUSTOM_TOKEN.
        if (!authenticationSucceeded) {
            Timber.e("Firebase ERROR_INVALID_CUSTOM_TOKEN")
            throw FirebaseAuthException(
                "ERROR_INVALID_CUSTOM_TOKEN",
                "Firebase authentication failed")
        }
    }

    /**
     * Does nothing when not signed in; app and database stay initialized, so authenticate can be
     * called again afterwards.
     */
    override fun removeAuthentication() {
        firebaseAuth?.signOut()
        firebaseAuth = null
    }

    private fun setAuthenticationSucceeded(succeeded: Boolean) {
        FirebaseManagerImpl.authenticationSucceeded = succeeded
    }

    private class FirebaseConnectedValueEventListener : ValueEventListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) {
            // The snapshot value is cast to Boolean and forwarded as the state entry of a
            // FIREBASE_STATE_CHANGE analytics event.
            val connected = dataSnapshot.value as Boolean
            Timber.d("Firebase is connected = %s", connected)

            Analytics.getInstance().sendAnalyticsEvent(
                AnalyticsEvent.FIREBASE_STATE_CHANGE, mapOf("state" to connected))
        }

        override fun onCancelled(databaseError: DatabaseError) {
            Timber.e("Database error = %s", databaseError.message)
        }
    }

    private class AuthStateListener(
        val firebase: FirebaseManagerImpl,
        val signInCondition: Condition,
        val signInLock: Lock
    ) : FirebaseAuth.AuthStateListener {
        override fun onAuthStateChanged(firebaseAuth: FirebaseAuth) {
            // The listener removes itself after the first signed-in notification, so later auth
            // changes such as a sign-out do not signal again.
            if (firebaseAuth.currentUser != null) {
                // Signalling runs on its own thread because it must take the caller's lock, which
                // is free only once the caller is inside await.
                AuthenticationStatusNotificationThread(firebase, signInCondition, signInLock).start()
                firebaseAuth.removeAuthStateListener(this)
            } else {
                Timber.e("Firebase Auth failed")
            }
        }

        private inner class AuthenticationStatusNotificationThread(
            private val firebase: FirebaseManagerImpl,
            private val signInCondition: Condition,
            private val signInLock: Lock
        ) : Thread() {
            override fun run() {
                super.run()
                // The flag is set before signalling so the woken caller finds success when it
                // checks it.
                firebase.setAuthenticationSucceeded(true)
                signInLock.lock()
                try {
                    signInCondition.signal()
                } finally {
                    signInLock.unlock()
                }
            }
        }
    }
}
