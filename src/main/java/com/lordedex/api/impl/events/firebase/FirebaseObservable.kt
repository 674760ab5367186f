/*
 * Adds disposal to FirebaseObserver: every constructor argument is passed through unchanged, with
 * the shared FirebaseManagerImpl as default manager, and the class also implements Observable.
 */
package com.lordedex.api.impl.events.firebase

import com.google.firebase.database.DataSnapshot
import com.lordedex.api.interfaces.Observable

/**
 *  A self contained FirebaseObserver that can be disposed.
 *
 * See [FirebaseObserver]
 */
open class FirebaseObservable<T>(
    firebaseRootPath: String?,
    pathSuffix: String?,
    tClass: Class<T>,
    update: (FirebaseObserver.Update<T>) -> Unit,
    convert: ((DataSnapshot, (T) -> Unit) -> Unit)? = null,
    firebaseManager: FirebaseManager = FirebaseManagerImpl
) :
    FirebaseObserver<T>(firebaseRootPath, pathSuffix, tClass, update, convert, firebaseManager),
    Observable {

    /**
     * Disposing does nothing beyond detaching from Firebase.
     */
    override fun dispose() {
        detachFromFirebase()
    }
}
