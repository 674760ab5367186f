/*
 * Stores vehicle condition reports in SQLite through Room as suspend calls. Each public method
 * hands a Callable to CoroutinesRoom.execute, which runs it on Room's dispatcher and resumes the
 * continuation with the result. Every delete or update goes through the private update helper, and
 * both queries go through the private read mapper, so statement execution and row mapping each
 * live in one place.
 */
package com.lordedex.api.impl.cache.condition;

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

/**
 * Room's implementation of {@link VehicleConditionDao} (table `vehicle_condition_reporting`, data kept as JSON by
 * {@link VehicleConditionTypeConverter}). Its callers look a condition up and delete it by vehicle id, and mark it
 * synced or drop it by rental id.
 */
public final class VehicleConditionDao_Impl implements VehicleConditionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VehicleConditionEntity> __insertionAdapter;

  /**
   * One converter instance serves both directions: fromData when binding the insert, and toData
   * when reading rows back.
   */
  private final VehicleConditionTypeConverter __converter = new VehicleConditionTypeConverter();

  public VehicleConditionDao_Impl(RoomDatabase database) {
    this.__db = database;
    this.__insertionAdapter = new EntityInsertionAdapter<VehicleConditionEntity>(database) {
      @Override
      public String createQuery() {
        // REPLACE overwrites a row that clashes with an existing key instead of failing, so saving
        // the same key twice keeps only the newer report.
        return "INSERT OR REPLACE INTO `vehicle_condition_reporting` (`rental_id`,`vehicle_id`,`condition_reporting_data`,`is_synced`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleConditionEntity value) {
        stmt.bindLong(1, value.getRentalId());
        stmt.bindLong(2, value.getVehicleId());
        stmt.bindString(3, __converter.fromData(value.getData()));
        // SQLite has no boolean type, so isSynced is stored as 1 or 0. The unsynced query and
        // setSynced both rely on exactly these values.
        stmt.bindLong(4, value.isSynced() ? 1 : 0);
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object addVehicleCondition(final VehicleConditionEntity vehicleconditionEntity, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          __insertionAdapter.insert(vehicleconditionEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getVehicleCondition(long rentalId, Continuation<? super VehicleConditionEntity> continuation) {
    // The statement is acquired and bound on the calling thread before it is dispatched. The id is
    // matched against the vehicle_id column.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM vehicle_condition_reporting WHERE vehicle_id = ?", 1);
    _statement.bindLong(1, rentalId);
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<VehicleConditionEntity>() {
      @Override
      public VehicleConditionEntity call() {
        List<VehicleConditionEntity> _result = read(_statement);
        // Returns only the first row SQLite yields, or null when none matches. If several rows
        // share the id, the others are ignored.
        return _result.isEmpty() ? null : _result.get(0);
      }
    }, continuation);
  }

  @Override
  public Object getUnSyncedConditions(Continuation<? super List<VehicleConditionEntity>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM vehicle_condition_reporting WHERE is_synced = 0", 0);
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<List<VehicleConditionEntity>>() {
      @Override
      public List<VehicleConditionEntity> call() {
        return read(_statement);
      }
    }, continuation);
  }

  @Override
  public Object delete(long rentalId, Continuation<? super Unit> continuation) {
    return update("DELETE FROM vehicle_condition_reporting WHERE vehicle_id = ?", rentalId, continuation);
  }

  @Override
  public Object setSynced(long rentalId, Continuation<? super Unit> continuation) {
    return update("UPDATE vehicle_condition_reporting SET is_synced = 1 WHERE rental_id = ?", rentalId, continuation);
  }

  @Override
  public Object clearAll(Continuation<? super Unit> continuation) {
    // Passes a null id, so update binds nothing and the statement removes every row.
    return update("DELETE FROM vehicle_condition_reporting", null, continuation);
  }

  @Override
  public Object deleteConditionsCacheForRental(long rentalId, Continuation<? super Unit> continuation) {
    return update("DELETE FROM vehicle_condition_reporting WHERE rental_id = ?", rentalId, continuation);
  }

  /**
   * Shared runner for the write statements, each of which takes either no argument or a single id.
   * It wraps the SQL in a SharedSQLiteStatement, binds the id to the first placeholder when one is
   * given, and executes the statement inside a transaction. It releases the statement afterwards,
   * even when the update throws.
   */
  private Object update(final String sql, final Long id, Continuation<? super Unit> continuation) {
    final SharedSQLiteStatement _shared = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return sql;
      }
    };
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = _shared.acquire();
        // Binds only when an id is given. clearAll passes null because its SQL has no placeholder.
        if (id != null) {
          _stmt.bindLong(1, id);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          _shared.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Maps every row of the query to an entity, decoding the stored JSON through the converter. It
   * always closes the cursor and releases the query, so each RoomSQLiteQuery is read only once.
   */
  private List<VehicleConditionEntity> read(RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so a table missing one of them makes this throw instead of
      // reading the wrong column.
      final int _rentalId = CursorUtil.getColumnIndexOrThrow(_cursor, "rental_id");
      final int _vehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_id");
      final int _data = CursorUtil.getColumnIndexOrThrow(_cursor, "condition_reporting_data");
      final int _isSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
      final List<VehicleConditionEntity> _result = new ArrayList<VehicleConditionEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new VehicleConditionEntity(_cursor.getLong(_rentalId), _cursor.getLong(_vehicleId),
            __converter.toData(_cursor.getString(_data)), _cursor.getInt(_isSynced) != 0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
