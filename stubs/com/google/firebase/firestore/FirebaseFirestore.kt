/*
 * Stand-in for Cloud Firestore (not served), with what the tenant picker calls. A collection is read through the
 * Realtime Database stand-in at the same path (GET {databaseUrl}/{collection}.json: documents keyed by id, which the
 * backend stand-in answers) and a query's equality filters are applied here. Nothing is kept on the device, so
 * Source.CACHE reads the server as well.
 */
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson

class FirebaseFirestore private constructor(private val database: FirebaseDatabase) {

    fun collection(collectionPath: String): CollectionReference = CollectionReference(database.getReference(collectionPath))

    companion object {
        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseFirestore = FirebaseFirestore(FirebaseDatabase.getInstance(app))

        @JvmStatic
        fun getInstance(): FirebaseFirestore = getInstance(FirebaseApp.getInstance())
    }
}

enum class Source { DEFAULT, CACHE }

open class Query internal constructor(private val reference: DatabaseReference, private val filters: Map<String, Any?>) {

    fun whereEqualTo(field: String, value: Any?): Query = Query(reference, filters + (field to value))

    fun get(source: Source): Task<QuerySnapshot> {
        val result = TaskCompletionSource<QuerySnapshot>()
        reference.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                reference.removeEventListener(this)
                val documents = (snapshot.value as? Map<*, *>).orEmpty().values.filterIsInstance<Map<*, *>>()
                result.setResult(QuerySnapshot(documents.filter { document -> filters.all { (field, value) -> document[field] == value } }))
            }

            override fun onCancelled(error: DatabaseError) {
                result.setException(FirebaseException(error.message))
            }
        })
        return result.task
    }
}

class CollectionReference internal constructor(reference: DatabaseReference) : Query(reference, emptyMap())

class QuerySnapshot internal constructor(private val documents: List<Map<*, *>>) {

    fun isEmpty(): Boolean = documents.isEmpty()

    fun <T> toObjects(clazz: Class<T>): List<T> = documents.map { GSON.fromJson(GSON.toJsonTree(it), clazz) }

    private companion object {
        val GSON = Gson()
    }
}
