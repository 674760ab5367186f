/*
 * Implements the `generalized_cache` table on a Room database, where each row holds a data string
 * tagged with a class_name and a session_id, plus created_at and modified_at values. Writes use
 * adapters and shared delete statements built once in the constructor, and run in explicit
 * transactions on a coroutine via CoroutinesRoom.execute. Reads build a pooled query, bind its
 * arguments before the coroutine starts, and map cursor rows into GeneralizedEntity. A row is
 * addressed singly by id together with class_name, and in bulk by class_name alone.
 */
package com.lordedex.api.impl.cache.generic;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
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

public final class GeneralizedDao_Impl
  implements GeneralizedDao
{
  private final RoomDatabase __db;
  
  private final EntityInsertionAdapter<GeneralizedEntity> __insertionAdapterOfGeneralizedEntity;
  
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCache;
  
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRows;
  
  private final SharedSQLiteStatement __preparedStmtOfDeleteGeneralCache;
  
  /**
   * Updates go through GeneralizedEntityUpdate, which binds no class_name or created_at, so an
   * update leaves those two columns as they were.
   */
  private final EntityDeletionOrUpdateAdapter<GeneralizedEntityUpdate> __updateAdapterOfGeneralizedEntityUpdateAsGeneralizedEntity;
  
  public GeneralizedDao_Impl(RoomDatabase database)
  {
    this.__db = database;
    this.__insertionAdapterOfGeneralizedEntity = new EntityInsertionAdapter<GeneralizedEntity>(database)
    {
      @Override
      public void bind(SupportSQLiteStatement statement, GeneralizedEntity entity)
      {
        // Binds the six values in the order of the insert column list. The id bound here passes
        // through nullif in the SQL below.
        statement.bindLong(1, entity.getId());
        if (entity.getSessionId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSessionId());
        }
        if (entity.getClazz() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getClazz());
        }
        if (entity.getData() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getData());
        }
        statement.bindLong(5, entity.getCreatedAt());
        statement.bindLong(6, entity.getModifiedAt());
      }
      
      @Override
      public String createQuery()
      {
        // nullif(?, 0) turns an id of 0 into NULL, so 0 is never written as the id. A nonzero id
        // such as 7 is written as 7 and, under OR REPLACE, overwrites any row it conflicts with.
        return "INSERT OR REPLACE INTO `generalized_cache` (`id`,`session_id`,`class_name`,`data`,`created_at`,`modified_at`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }
    };
    this.__updateAdapterOfGeneralizedEntityUpdateAsGeneralizedEntity = new EntityDeletionOrUpdateAdapter<GeneralizedEntityUpdate>(database)
    {
      @Override
      public void bind(SupportSQLiteStatement statement, GeneralizedEntityUpdate update)
      {
        // The id is bound twice, at slot 1 for the SET and at slot 5 for the WHERE. The row
        // therefore keeps its own id: an update carrying id 7 sets id 7 where id is 7.
        statement.bindLong(1, update.getId());
        if (update.getSessionId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, update.getSessionId());
        }
        if (update.getData() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, update.getData());
        }
        statement.bindLong(4, update.getModifiedAt());
        statement.bindLong(5, update.getId());
      }
      
      @Override
      public String createQuery()
      {
        // OR ABORT makes a constraint violation abort this statement and throw. An id that matches
        // no row updates nothing and raises no error.
        return "UPDATE OR ABORT `generalized_cache` SET `id` = ?,`session_id` = ?,`data` = ?,`modified_at` = ? WHERE `id` = ?";
      }
    };
    this.__preparedStmtOfDeleteGeneralCache = new SharedSQLiteStatement(database)
    {
      @Override
      public String createQuery()
      {
        // Both id and class_name must match, so an id paired with a different class name deletes
        // nothing.
        return "DELETE FROM generalized_cache WHERE  id = ? AND class_name = ?";
      }
    };
    this.__preparedStmtOfDeleteAllCache = new SharedSQLiteStatement(database)
    {
      @Override
      public String createQuery()
      {
        return "DELETE FROM generalized_cache WHERE class_name = ?";
      }
    };
    this.__preparedStmtOfDeleteAllRows = new SharedSQLiteStatement(database)
    {
      @Override
      public String createQuery()
      {
        return "DELETE FROM generalized_cache";
      }
    };
  }
  
  /**
   * Returns no type converters, because every column maps to a String or a long.
   */
  public static List<Class<?>> getRequiredConverters()
  {
    return Collections.emptyList();
  }
  
  @Override
  public Object deleteAllCache(final String clazz, Continuation<? super Unit> continuation)
  {
    // The true flag marks this as a write. An exception before setTransactionSuccessful makes
    // endTransaction roll the delete back.
    return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>()
    {
      @Override
      public Unit call()
        throws Exception
      {
        // Acquire reuses the compiled statement when it is free. It is released in the finally
        // block after endTransaction, so it goes back whether the delete committed or failed.
        SupportSQLiteStatement statement = GeneralizedDao_Impl.this.__preparedStmtOfDeleteAllCache.acquire();
        String value = clazz;
        if (value == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value);
        }
        GeneralizedDao_Impl.this.__db.beginTransaction();
        try
        {
          // Deletes every row tagged with this class name. A null clazz binds NULL, which
          // `class_name = ?` never matches, so nothing is removed.
          statement.executeUpdateDelete();
          GeneralizedDao_Impl.this.__db.setTransactionSuccessful();
          return Unit.INSTANCE;
        }
        finally
        {
          GeneralizedDao_Impl.this.__db.endTransaction();
          GeneralizedDao_Impl.this.__preparedStmtOfDeleteAllCache.release(statement);
        }
      }
    }, continuation);
  }
  
  @Override
  public Object deleteAllRows(Continuation<? super Unit> continuation)
  {
    return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>()
    {
      @Override
      public Unit call()
        throws Exception
      {
        // There is nothing to bind: the statement empties the whole table across all class names
        // and sessions.
        SupportSQLiteStatement statement = GeneralizedDao_Impl.this.__preparedStmtOfDeleteAllRows.acquire();
        GeneralizedDao_Impl.this.__db.beginTransaction();
        try
        {
          statement.executeUpdateDelete();
          GeneralizedDao_Impl.this.__db.setTransactionSuccessful();
          return Unit.INSTANCE;
        }
        finally
        {
          GeneralizedDao_Impl.this.__db.endTransaction();
          GeneralizedDao_Impl.this.__preparedStmtOfDeleteAllRows.release(statement);
        }
      }
    }, continuation);
  }
  
  @Override
  public Object deleteGeneralCache(final long id, final String clazz, Continuation<? super Unit> continuation)
  {
    return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>()
    {
      @Override
      public Unit call()
        throws Exception
      {
        SupportSQLiteStatement statement = GeneralizedDao_Impl.this.__preparedStmtOfDeleteGeneralCache.acquire();
        // Slot 1 takes the id and slot 2 the class name, matching the order of the placeholders in
        // the WHERE clause.
        statement.bindLong(1, id);
        String value = clazz;
        if (value == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value);
        }
        GeneralizedDao_Impl.this.__db.beginTransaction();
        try
        {
          statement.executeUpdateDelete();
          GeneralizedDao_Impl.this.__db.setTransactionSuccessful();
          return Unit.INSTANCE;
        }
        finally
        {
          GeneralizedDao_Impl.this.__db.endTransaction();
          GeneralizedDao_Impl.this.__preparedStmtOfDeleteGeneralCache.release(statement);
        }
      }
    }, continuation);
  }
  
  @Override
  public Object getAllCacheOfType(String clazz, Continuation<? super List<GeneralizedEntity>> continuation)
  {
    // The query is pooled and bound before the coroutine runs. It is released inside call() once
    // the cursor is closed.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM generalized_cache WHERE class_name = ?", 1);
    if (clazz == null) {
      query.bindNull(1);
    } else {
      query.bindString(1, clazz);
    }
    CancellationSignal signal = DBUtil.createCancellationSignal();
    // Passing false runs this read without opening a transaction.
    return CoroutinesRoom.execute(this.__db, false, signal, new Callable<List<GeneralizedEntity>>()
    {
      @Override
      public List<GeneralizedEntity> call()
        throws Exception
      {
        Cursor cursor = DBUtil.query(GeneralizedDao_Impl.this.__db, query, false, null);
        List<GeneralizedEntity> result;
        try
        {
          int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
          int sessionIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "session_id");
          int classNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "class_name");
          int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "data");
          int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
          int modifiedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "modified_at");
          // Presized to the row count. When no row has this class name, the result is an empty
          // list.
          result = new ArrayList<>(cursor.getCount());
          while (cursor.moveToNext())
          {
            // id, created_at and modified_at are read as plain longs. Only the three text columns
            // are null-checked, so a stored NULL in them comes back as null.
            long rowId = cursor.getLong(idIndex);
            String sessionId = cursor.isNull(sessionIdIndex) ? null : cursor.getString(sessionIdIndex);
            String className = cursor.isNull(classNameIndex) ? null : cursor.getString(classNameIndex);
            String data = cursor.isNull(dataIndex) ? null : cursor.getString(dataIndex);
            long createdAt = cursor.getLong(createdAtIndex);
            long modifiedAt = cursor.getLong(modifiedAtIndex);
            result.add(new GeneralizedEntity(rowId, sessionId, className, data, createdAt, modifiedAt));
          }
        }
        finally
        {
          cursor.close();
          query.release();
        }
        return result;
      }
    }, continuation);
  }
  
  @Override
  public Object getCacheOfType(long id, String clazz, Continuation<? super GeneralizedEntity> continuation)
  {
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM generalized_cache WHERE id = ? AND class_name = ?", 2);
    query.bindLong(1, id);
    if (clazz == null) {
      query.bindNull(2);
    } else {
      query.bindString(2, clazz);
    }
    CancellationSignal signal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(this.__db, false, signal, new Callable<GeneralizedEntity>()
    {
      @Override
      public GeneralizedEntity call()
        throws Exception
      {
        // Stays null when no row matches, so a missing entry reaches the caller as null rather
        // than as an exception.
        GeneralizedEntity entity = null;
        Cursor cursor = DBUtil.query(GeneralizedDao_Impl.this.__db, query, false, null);
        try
        {
          int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
          int sessionIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "session_id");
          int classNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "class_name");
          int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "data");
          int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
          int modifiedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "modified_at");
          // Only the first row is read. If several rows share this id and class name, the rest are
          // ignored.
          if (cursor.moveToFirst())
          {
            long rowId = cursor.getLong(idIndex);
            String sessionId = cursor.isNull(sessionIdIndex) ? null : cursor.getString(sessionIdIndex);
            String className = cursor.isNull(classNameIndex) ? null : cursor.getString(classNameIndex);
            String data = cursor.isNull(dataIndex) ? null : cursor.getString(dataIndex);
            long createdAt = cursor.getLong(createdAtIndex);
            long modifiedAt = cursor.getLong(modifiedAtIndex);
            entity = new GeneralizedEntity(rowId, sessionId, className, data, createdAt, modifiedAt);
          }
        }
        finally
        {
          cursor.close();
          query.release();
        }
        return entity;
      }
    }, continuation);
  }
  
  @Override
  public Object insertGeneralCache(final GeneralizedEntity cache, Continuation<? super Long> continuation)
  {
    return CoroutinesRoom.execute(this.__db, true, new Callable<Long>()
    {
      @Override
      public Long call()
        throws Exception
      {
        GeneralizedDao_Impl.this.__db.beginTransaction();
        try
        {
          // insertAndReturnId returns the rowid SQLite reports for the inserted row. It is boxed
          // to Long as the coroutine result, and the transaction commits only after the insert
          // succeeds.
          long insertedId = GeneralizedDao_Impl.this.__insertionAdapterOfGeneralizedEntity.insertAndReturnId(cache);
          GeneralizedDao_Impl.this.__db.setTransactionSuccessful();
          return Long.valueOf(insertedId);
        }
        finally
        {
          GeneralizedDao_Impl.this.__db.endTransaction();
        }
      }
    }, continuation);
  }
  
  @Override
  public Object updateGeneralCache(final GeneralizedEntityUpdate cache, Continuation<? super Unit> continuation)
  {
    return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>()
    {
      @Override
      public Unit call()
        throws Exception
      {
        GeneralizedDao_Impl.this.__db.beginTransaction();
        try
        {
          // handle binds and runs the update and returns the affected-row count, which is
          // discarded here. If it throws, setTransactionSuccessful is skipped and the change rolls
          // back.
          GeneralizedDao_Impl.this.__updateAdapterOfGeneralizedEntityUpdateAsGeneralizedEntity.handle(cache);
          GeneralizedDao_Impl.this.__db.setTransactionSuccessful();
          return Unit.INSTANCE;
        }
        finally
        {
          GeneralizedDao_Impl.this.__db.endTransaction();
        }
      }
    }, continuation);
  }
}
