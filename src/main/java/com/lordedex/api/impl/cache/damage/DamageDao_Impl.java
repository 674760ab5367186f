/*
 * Persists damage reports through Room as suspend calls, addressed by a rental id together with a
 * vehicle id. Writes run inside explicit transactions, and the lookup and the unsynced query share
 * the private read mapper. The single delete statement is built once in the constructor and reused
 * through acquire and release.
 */
package com.lordedex.api.impl.cache.damage;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/** Room's implementation of {@link DamageDao} (table `DamageEntity`, data kept as JSON by {@link DamageConverter}). */
public final class DamageDao_Impl implements DamageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DamageEntity> __insertionAdapterOfDamageEntity;

  private final DamageConverter __damageConverter = new DamageConverter();

  /**
   * Prepared once and shared: acquire hands out the compiled statement and release returns it, so
   * repeated deletes reuse the same statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public DamageDao_Impl(RoomDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfDamageEntity = new EntityInsertionAdapter<DamageEntity>(database) {
      @Override
      public String createQuery() {
        // A row that clashes with an existing key is overwritten rather than rejected.
        return "INSERT OR REPLACE INTO `DamageEntity` (`rental_id`,`vehicle_id`,`damage_info`,`is_synced`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DamageEntity value) {
        stmt.bindLong(1, value.getRentalId());
        stmt.bindLong(2, value.getVehicleId());
        stmt.bindString(3, __damageConverter.fromDamageInfo(value.getData()));
        // Stored as 1 or 0, and getAllUnsyncedDamages selects the rows holding 0.
        stmt.bindLong(4, value.isSynced() ? 1 : 0);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM DamageEntity WHERE rental_id = ? AND vehicle_id = ?";
      }
    };
  }

  /**
   * This DAO creates its DamageConverter itself, so it asks Room for no supplied converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object addDamageInfo(final DamageEntity DamageEntity, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDamageEntity.insert(DamageEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getDamageInfo(long rentalId, long damageId, Continuation<? super DamageEntity> continuation) {
    // There are two placeholders: rentalId binds to rental_id, and damageId binds to vehicle_id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DamageEntity WHERE rental_id = ? AND vehicle_id = ?", 2);
    _statement.bindLong(1, rentalId);
    _statement.bindLong(2, damageId);
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<DamageEntity>() {
      @Override
      public DamageEntity call() {
        List<DamageEntity> _result = read(_statement);
        // Returns the first matching row, or null when the pair has no saved damage.
        return _result.isEmpty() ? null : _result.get(0);
      }
    }, continuation);
  }

  @Override
  public Object getAllUnsyncedDamages(Continuation<? super List<DamageEntity>> continuation) {
    // Returns every row still flagged 0, or an empty list when all rows are synced.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DamageEntity WHERE is_synced = 0", 0);
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<List<DamageEntity>>() {
      @Override
      public List<DamageEntity> call() {
        return read(_statement);
      }
    }, continuation);
  }

  @Override
  public Object delete(final long rentalId, final long damageId, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // Binds after acquire and before the transaction begins. The finally block releases the
        // statement, so it is returned even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        _stmt.bindLong(1, rentalId);
        _stmt.bindLong(2, damageId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Turns each cursor row into a DamageEntity, then closes the cursor and releases the query
   * whatever happens.
   */
  private List<DamageEntity> read(RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _rentalId = CursorUtil.getColumnIndexOrThrow(_cursor, "rental_id");
      final int _vehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_id");
      final int _data = CursorUtil.getColumnIndexOrThrow(_cursor, "damage_info");
      final int _isSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
      final List<DamageEntity> _result = new ArrayList<DamageEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new DamageEntity(_cursor.getLong(_rentalId), _cursor.getLong(_vehicleId),
            __damageConverter.toDamageInfo(_cursor.isNull(_data) ? null : _cursor.getString(_data)),
            _cursor.getInt(_isSynced) != 0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
