/*
 * Implements the damage-photo access on a Room database, with each call running its SQL on a
 * coroutine through CoroutinesRoom.execute. The writes reuse statements built once in the
 * constructor: an insert adapter and two shared delete statements, each run inside an explicit
 * transaction. The read builds a pooled query, binds the uuid before the coroutine starts, and
 * maps each cursor row into a DamagePhotosEntity. A null uuid binds as SQL NULL, which `uuid = ?`
 * never matches, so it deletes nothing and reads an empty list.
 */
package com.lordedex.api.impl.cache.damage.photos;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import kotlin.coroutines.Continuation;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class DamagePhotosDao_Impl
  implements DamagePhotosDao
{
  private final RoomDatabase __db;
  
  private final EntityInsertionAdapter<DamagePhotosEntity> __insertionAdapterOfDamagePhotosEntity;
  
  private final SharedSQLiteStatement __preparedStmtOfDelete;
  
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUuid;
  
  public DamagePhotosDao_Impl(RoomDatabase database)
  {
    this.__db = database;
    // Binds an entity to the three insert placeholders in column order: path, type, uuid. A null
    // string is bound as SQL NULL rather than passed to bindString.
    this.__insertionAdapterOfDamagePhotosEntity = new EntityInsertionAdapter<DamagePhotosEntity>(database)
    {
      @Override
      public void bind(SupportSQLiteStatement statement, DamagePhotosEntity entity)
      {
        if (entity.getImagePath() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getImagePath());
        }
        statement.bindLong(2, entity.getImageType());
        if (entity.getUuid() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getUuid());
        }
      }
      
      @Override
      public String createQuery()
      {
        // OR REPLACE makes a row that conflicts with an existing unique or primary key overwrite
        // that row instead of throwing.
        return "INSERT OR REPLACE INTO `DamagePhotosEntity` (`image_path`,`image_type`,`uuid`) VALUES (?,?,?)";
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(database)
    {
      @Override
      public String createQuery()
      {
        return "DELETE FROM DamagePhotosEntity WHERE image_type = ? AND uuid = ?";
      }
    };
    this.__preparedStmtOfDeleteByUuid = new SharedSQLiteStatement(database)
    {
      @Override
      public String createQuery()
      {
        return "DELETE FROM DamagePhotosEntity WHERE uuid = ?";
      }
    };
  }
  
  /**
   * Returns no type converters, because every column maps directly to a String or an int.
   */
  public static List<Class<?>> getRequiredConverters()
  {
    return Collections.emptyList();
  }
  
  @Override
  public Object addDamagePhoto(final DamagePhotosEntity damageEntity, Continuation<? super Unit> continuation)
  {
    // The true flag marks this as a write. The explicit begin/end below mean that an exception
    // before setTransactionSuccessful rolls the insert back.
    return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>()
    {
      @Override
      public Unit call()
        throws Exception
      {
        DamagePhotosDao_Impl.this.__db.beginTransaction();
        try
        {
          DamagePhotosDao_Impl.this.__insertionAdapterOfDamagePhotosEntity.insert(damageEntity);
          DamagePhotosDao_Impl.this.__db.setTransactionSuccessful();
          return Unit.INSTANCE;
        }
        finally
        {
          DamagePhotosDao_Impl.this.__db.endTransaction();
        }
      }
    }, continuation);
  }
  
  @Override
  public Object delete(final int imageType, final String uuid, Continuation<? super Unit> continuation)
  {
    return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>()
    {
      @Override
      public Unit call()
        throws Exception
      {
        // Acquire reuses the single compiled statement when it is free. The release in the finally
        // block hands it back; without that release, later calls would each compile a fresh
        // statement.
        SupportSQLiteStatement statement = DamagePhotosDao_Impl.this.__preparedStmtOfDelete.acquire();
        statement.bindLong(1, imageType);
        String value = uuid;
        if (value == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value);
        }
        // The transaction opens only after binding. Release runs after endTransaction, so the
        // statement is returned whether the delete committed or rolled back.
        DamagePhotosDao_Impl.this.__db.beginTransaction();
        try
        {
          statement.executeUpdateDelete();
          DamagePhotosDao_Impl.this.__db.setTransactionSuccessful();
          return Unit.INSTANCE;
        }
        finally
        {
          DamagePhotosDao_Impl.this.__db.endTransaction();
          DamagePhotosDao_Impl.this.__preparedStmtOfDelete.release(statement);
        }
      }
    }, continuation);
  }
  
  @Override
  public Object deleteByUuid(final String uuid, Continuation<? super Unit> continuation)
  {
    return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>()
    {
      @Override
      public Unit call()
        throws Exception
      {
        SupportSQLiteStatement statement = DamagePhotosDao_Impl.this.__preparedStmtOfDeleteByUuid.acquire();
        String value = uuid;
        if (value == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value);
        }
        DamagePhotosDao_Impl.this.__db.beginTransaction();
        try
        {
          // Removes every photo row of that uuid, whatever its image type.
          statement.executeUpdateDelete();
          DamagePhotosDao_Impl.this.__db.setTransactionSuccessful();
          return Unit.INSTANCE;
        }
        finally
        {
          DamagePhotosDao_Impl.this.__db.endTransaction();
          DamagePhotosDao_Impl.this.__preparedStmtOfDeleteByUuid.release(statement);
        }
      }
    }, continuation);
  }
  
  @Override
  public Object getDamagePhotosByUuid(String uuid, Continuation<? super List<DamagePhotosEntity>> continuation)
  {
    // Takes a query from Room's pool with one argument slot and binds it here, before the
    // coroutine starts. It goes back to the pool in the finally block inside call().
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM DamagePhotosEntity WHERE uuid = ?", 1);
    if (uuid == null) {
      query.bindNull(1);
    } else {
      query.bindString(1, uuid);
    }
    CancellationSignal signal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(this.__db, false, signal, new Callable<List<DamagePhotosEntity>>()
    {
      @Override
      public List<DamagePhotosEntity> call()
        throws Exception
      {
        Cursor cursor = DBUtil.query(DamagePhotosDao_Impl.this.__db, query, false, null);
        List<DamagePhotosEntity> result;
        try
        {
          // Column indexes are looked up by name once, before the loop. A missing column throws
          // instead of reading the wrong field.
          int imagePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "image_path");
          int imageTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "image_type");
          int uuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
          // Presized to the row count. When no row matches, the result is an empty list, never
          // null.
          result = new ArrayList<>(cursor.getCount());
          while (cursor.moveToNext())
          {
            // The text columns are null-checked so stored NULLs come back as null, while
            // image_type is read as a plain int.
            String imagePath = cursor.isNull(imagePathIndex) ? null : cursor.getString(imagePathIndex);
            int imageType = cursor.getInt(imageTypeIndex);
            String rowUuid = cursor.isNull(uuidIndex) ? null : cursor.getString(uuidIndex);
            result.add(new DamagePhotosEntity(imagePath, imageType, rowUuid));
          }
        }
        finally
        {
          // The cursor is closed before the query is released, so the pooled query is free for
          // later calls only after it is no longer read.
          cursor.close();
          query.release();
        }
        return result;
      }
    }, continuation);
  }
}
