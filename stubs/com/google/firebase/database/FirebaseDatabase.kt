/*
 * Stand-in for Firebase Realtime Database (not served). It reads each path from the database's REST form,
 * GET {databaseUrl}/{path}.json, which the backend stand-in answers, and polls it while a listener is attached
 * (through a lost connection too, delivering again once the server answers).
 * ".info/connected" is true while the database URL answers.
 */
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.firebase.FirebaseApp
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

class FirebaseDatabase private constructor(internal val url: String) {
    internal val client = OkHttpClient()
    internal val poller = Executors.newScheduledThreadPool(1) { Thread(it, "firebase-database").apply { isDaemon = true } }
    internal val mainHandler = Handler(Looper.getMainLooper())
    internal var logLevel = Logger.Level.INFO
        private set

    val reference: DatabaseReference get() = DatabaseReference(this, "")

    fun getReference(path: String): DatabaseReference = DatabaseReference(this, path.trim('/'))

    fun setLogLevel(level: Logger.Level) {
        logLevel = level
    }

    fun setPersistenceEnabled(enabled: Boolean) {
        // nothing is kept on the device
    }

    companion object {
        private val instances = ConcurrentHashMap<String, FirebaseDatabase>()

        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseDatabase {
            val url = requireNotNull(app.options.databaseUrl) { "FirebaseApp ${app.name} has no database URL" }.trimEnd('/')
            return instances.getOrPut(app.name) { FirebaseDatabase(url) }
        }
    }
}

class DatabaseReference internal constructor(private val database: FirebaseDatabase, private val path: String) {
    private val polls = ConcurrentHashMap<ValueEventListener, ScheduledFuture<*>>()

    val key: String? get() = path.substringAfterLast('/').ifEmpty { null }

    fun child(pathString: String): DatabaseReference =
        DatabaseReference(database, listOf(path, pathString.trim('/')).filter { it.isNotEmpty() }.joinToString("/"))

    fun keepSynced(keepSynced: Boolean) {
        // every read goes to the server
    }

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        var last: String? = null
        polls[listener] = database.poller.scheduleWithFixedDelay({
            // An HTTP error status is retried on the next poll like a lost connection, so
            // onCancelled is never called. Firebase, by contrast, cancels the listener when the
            // server refuses the read.
            val snapshot = try {
                read()
            } catch (e: Exception) {
                // a lost connection keeps the listener: it is read again on the next poll
                if (path == ".info/connected") "false" else return@scheduleWithFixedDelay
            }
            if (snapshot != last) {
                last = snapshot
                // Gson turns every JSON number into a Double, where Firebase gives whole numbers
                // as Long.
                val value = Gson().fromJson(snapshot, Any::class.java)
                database.mainHandler.post { if (polls.containsKey(listener)) listener.onDataChange(DataSnapshot(key, value)) }
            }
        }, 0, POLL_SECONDS, TimeUnit.SECONDS)
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) {
        polls.remove(listener)?.cancel(false)
    }

    private fun read(): String {
        val target = if (path == ".info/connected") "" else path
        val request = Request.Builder().url("${database.url}/$target.json").build()
        database.client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code} for /$target")
            val body = response.body?.string() ?: "null"
            return if (path == ".info/connected") "true" else body
        }
    }

    private companion object {
        const val POLL_SECONDS = 5L
    }
}

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)

    fun onCancelled(error: DatabaseError)
}

class DataSnapshot internal constructor(val key: String?, val value: Any?)

class DatabaseError internal constructor(val message: String)

class Logger {
    enum class Level { DEBUG, INFO, WARN, ERROR, NONE }
}
