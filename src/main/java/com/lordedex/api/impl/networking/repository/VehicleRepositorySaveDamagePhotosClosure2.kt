/*
 * Coroutine body that stores saved damage photos through the DAO, then reports success. Each
 * sparse array entry becomes one entity holding the URI string, its integer key and the shared
 * uuid, so a photo with key 3 is saved with 3 as its second field.
 */
package com.lordedex.api.impl.networking.repository

import android.net.Uri
import android.util.SparseArray
import com.lordedex.api.impl.cache.damage.photos.DamagePhotosEntity
import kotlinx.coroutines.CoroutineScope

internal class VehicleRepositorySaveDamagePhotosClosure2(
    private val savedImageUris: SparseArray<Uri>,
    private val repository: VehicleRepository,
    private val uuid: String,
    private val complete: ((Boolean) -> Unit)
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope){
        for(index in 0 until savedImageUris.size()){
            repository.lordedexImpl.damagePhotosDao.addDamagePhoto(
                DamagePhotosEntity(
                    savedImageUris.valueAt(index).toString(),
                    savedImageUris.keyAt(index),
                    uuid
                )
            )
        }
        // An insert that throws stops the loop, and complete is never called.
        complete.invoke(true)
    }
}
