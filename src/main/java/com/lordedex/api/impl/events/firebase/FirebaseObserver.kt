package com.lordedex.api.impl.events.firebase

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.lordedex.api.impl.utils.GsonUtil
import com.lordedex.api.impl.utils.runOnUiThread
import java.lang.reflect.Type

/**
 * Add and removes Firebase listener
 * Simplifies Firebase listeners.
 *
 *
 * @param firebaseRootPath path to the root of the Firebase tree
 * @param pathSuffix path to the listening Firebase data from the firebaseRootPath
 * @param tClass class of the concrete model the data is converted to
 * @param update callback where the concrete model is returned
 * @param convert Converts the Firebase DataSnapshot to a normal model.
 * @param firebase Wrapper class for the Firebase APIs
 */
abstract class FirebaseObserver<T>(
    private val firebaseRootPath: String?,
    private val pathSuffix: String?,
    private val tClass: Class<T>,
    private val update: (Update<T>) -> Unit,
    private val convert: ((DataSnapshot,
            (T) -> Unit) -> Unit)?,
    private val firebase: FirebaseManager = FirebaseManagerImpl) {

    private var databaseChildReference: DatabaseReference? = null
    private var valueEventListener: ValueEventListener<T>? = null

    init {
        prepareListener()
    }

    private fun prepareListener() {
        val databaseReference = firebase.databaseReference
        if (databaseReference != null) {
            databaseChildReference = databaseReference.child(firebaseRootPath + pathSuffix)
            valueEventListener = ValueEventListener<T>(tClass)

            startListening()
        }
    }

    data class Update<T>(val key: String?, val value: T?)

    /**
     * Firebase listener which converts the value snapshot into the expected Concrete Model, then
     * notifies any update using the update callback.
     */
    private inner class ValueEventListener<S : T>(private val sClass: Class<S>) :
        com.google.firebase.database.ValueEventListener {

        override fun onDataChange(dataSnapshot: DataSnapshot) {
            if (dataSnapshot.value == null) {
                update.invoke(Update(dataSnapshot.key, null))
            } else {
                convertToConcreteModel(dataSnapshot)
            }

        }

        override fun onCancelled(databaseError: DatabaseError) {
        }

        private fun convertToConcreteModel(dataSnapshot: DataSnapshot) {
            if (convert == null) { // convert from json
                val concreteModel: S? = GsonUtil.GSON.fromJson(GsonUtil.GSON.toJson(dataSnapshot.value), sClass as Type)
                update.invoke(Update(dataSnapshot.key, concreteModel))
            } else { // convert from Firebase object
                convert.invoke(dataSnapshot) {
                    runOnUiThread {
                        update.invoke(Update(dataSnapshot.key, it))
                    }
                }
            }
        }
    }

    fun detachFromFirebase() {
        stopListening()
    }

    fun startListening() {
        val valueEventListener = valueEventListener
        if (valueEventListener != null) {
            databaseChildReference?.addValueEventListener(valueEventListener)
        }
    }

    fun stopListening() {
        val valueEventListener = valueEventListener
        if (valueEventListener != null) {
            databaseChildReference?.removeEventListener(valueEventListener)
        }
    }
}
