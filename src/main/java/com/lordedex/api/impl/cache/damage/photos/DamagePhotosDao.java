/*
 * Declares suspend-style access to stored damage photos: adding one photo row, deleting either by
 * image type and uuid or by uuid alone, and listing every photo row for a uuid.
 */
package com.lordedex.api.impl.cache.damage.photos;

import java.util.List;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public abstract interface DamagePhotosDao
{
  public abstract Object addDamagePhoto(DamagePhotosEntity damageEntity, Continuation<? super Unit> continuation);
  
  public abstract Object delete(int imageType, String uuid, Continuation<? super Unit> continuation);
  
  public abstract Object deleteByUuid(String uuid, Continuation<? super Unit> continuation);
  
  public abstract Object getDamagePhotosByUuid(String uuid, Continuation<? super List<DamagePhotosEntity>> continuation);
}
