/*
 * Implements the Room database behind four cache tables: it creates their schema, checks an opened
 * file against the expected table layouts, tracks writes to those tables, clears them, and hands
 * out four lazily created DAOs. createOpenHelper wires a RoomOpenHelper delegate, and Room runs
 * its callbacks on create, on migration and on open. onOpen stores the database and starts the
 * invalidation tracker built by createInvalidationTracker before user callbacks run. The same four
 * table names appear in clearAllTables, createInvalidationTracker, createAllTables, dropAllTables
 * and onValidateSchema, so a schema change has to touch each of them as well as the version and
 * the identity hash.
 */
package com.lordedex.api.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import com.lordedex.api.impl.cache.condition.VehicleConditionDao;
import com.lordedex.api.impl.cache.condition.VehicleConditionDao_Impl;
import com.lordedex.api.impl.cache.damage.DamageDao;
import com.lordedex.api.impl.cache.damage.DamageDao_Impl;
import com.lordedex.api.impl.cache.damage.photos.DamagePhotosDao;
import com.lordedex.api.impl.cache.damage.photos.DamagePhotosDao_Impl;
import com.lordedex.api.impl.cache.generic.GeneralizedDao;
import com.lordedex.api.impl.cache.generic.GeneralizedDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.migration.Migration;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

@SuppressWarnings("unchecked")
public final class LordedexDatabase_Impl extends LordedexDatabase {
  /**
   * Each DAO field starts null and is set once by its accessor. volatile lets the unsynchronized
   * first check see a fully constructed DAO published by another thread.
   */
  private volatile DamageDao _damageDao;

  private volatile VehicleConditionDao _vehicleConditionDao;

  private volatile GeneralizedDao _generalizedDao;

  private volatile DamagePhotosDao _damagePhotosDao;

  @Override
  public void clearAllTables() {
    // Room throws here when this is called on the main thread, unless the configuration allows
    // main-thread queries, because the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction. setTransactionSuccessful is reached only if every
      // DELETE ran, so an exception leaves the transaction unmarked and endTransaction rolls all
      // of them back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DamageEntity`");
      _db.execSQL("DELETE FROM `vehicle_condition_reporting`");
      _db.execSQL("DELETE FROM `generalized_cache`");
      _db.execSQL("DELETE FROM `DamagePhotosEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller already held an outer
      // transaction, endTransaction closed only the nested one, inTransaction stays true, and the
      // VACUUM is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The empty maps mean there are no FTS shadow tables and no views. The tracker watches only
    // the four named tables and notifies observers registered for whichever name is written.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DamageEntity", "vehicle_condition_reporting", "generalized_cache", "DamagePhotosEntity");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 4 given to the delegate is the schema version. The two strings after the delegate are
    // the identity hash and the legacy hash, which are compared with the hash stored in
    // room_master_table on open; when neither matches, the open fails.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // The composite primary key (rental_id, vehicle_id) allows one row per pair. IF NOT EXISTS
        // leaves an existing table and its rows untouched.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DamageEntity` (`rental_id` INTEGER NOT NULL, `vehicle_id` INTEGER NOT NULL, `damage_info` TEXT NOT NULL, `is_synced` INTEGER NOT NULL, PRIMARY KEY(`rental_id`, `vehicle_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `vehicle_condition_reporting` (`rental_id` INTEGER NOT NULL, `vehicle_id` INTEGER NOT NULL, `condition_reporting_data` TEXT NOT NULL, `is_synced` INTEGER NOT NULL, PRIMARY KEY(`rental_id`, `vehicle_id`))");
        // With AUTOINCREMENT, ids are never reused. After rows 1 to 5 are deleted by
        // clearAllTables, the next insert still gets id 6, because neither DELETE nor VACUUM
        // resets the sqlite_sequence counter.
        db.execSQL("CREATE TABLE IF NOT EXISTS `generalized_cache` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `session_id` TEXT NOT NULL, `class_name` TEXT NOT NULL, `data` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `modified_at` INTEGER NOT NULL)");
        // The key order is image_type then uuid, which differs from the order the columns are
        // declared in; the validation below records the same key order.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DamagePhotosEntity` (`image_path` TEXT NOT NULL, `image_type` INTEGER NOT NULL, `uuid` TEXT NOT NULL, PRIMARY KEY(`image_type`, `uuid`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The master table holds a single row with id 42. INSERT OR REPLACE overwrites that row
        // instead of adding another, and the stored hash must equal the identity hash given to
        // RoomOpenHelper.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '24bc7a46adf603ceede122be0e421bb3')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Room calls this for a destructive migration and then recreates the tables with
        // createAllTables. Callbacks hear onDestructiveMigration only after all four drops.
        db.execSQL("DROP TABLE IF EXISTS `DamageEntity`");
        db.execSQL("DROP TABLE IF EXISTS `vehicle_condition_reporting`");
        db.execSQL("DROP TABLE IF EXISTS `generalized_cache`");
        db.execSQL("DROP TABLE IF EXISTS `DamagePhotosEntity`");
        // mCallbacks is null when no callbacks were registered. The loop reads the size once and
        // walks the list by index.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase is assigned first so that the invalidation tracker setup and the user onOpen
        // callbacks below both work against the opened database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // This removes FTS content-sync triggers before any migration steps run, so that
        // migrations can change tables without firing them.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // The Column arguments are: name, type affinity, NOT NULL flag, primary-key position (0
        // for a non-key column, 1.. for the order within the key), default value, and source flag.
        // rental_id is 1 and vehicle_id is 2, matching PRIMARY KEY(rental_id, vehicle_id).
        final HashMap<String, TableInfo.Column> _columnsDamageEntity = new HashMap<String, TableInfo.Column>(4);
        _columnsDamageEntity.put("rental_id", new TableInfo.Column("rental_id", "INTEGER", true, 1, null, 1));
        _columnsDamageEntity.put("vehicle_id", new TableInfo.Column("vehicle_id", "INTEGER", true, 2, null, 1));
        _columnsDamageEntity.put("damage_info", new TableInfo.Column("damage_info", "TEXT", true, 0, null, 1));
        _columnsDamageEntity.put("is_synced", new TableInfo.Column("is_synced", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDamageEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDamageEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDamageEntity = new TableInfo("DamageEntity", _columnsDamageEntity, _foreignKeysDamageEntity, _indicesDamageEntity);
        // The live layout is read from the opened file and compared as a whole. The first table
        // that differs ends validation with both descriptions in the message, and later tables are
        // not checked.
        final TableInfo _existingDamageEntity = TableInfo.read(db, "DamageEntity");
        if (!_infoDamageEntity.equals(_existingDamageEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "DamageEntity(com.lordedex.api.impl.cache.damage.DamageEntity).\n"
                  + " Expected:\n" + _infoDamageEntity + "\n"
                  + " Found:\n" + _existingDamageEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsVehicleConditionReporting = new HashMap<String, TableInfo.Column>(4);
        _columnsVehicleConditionReporting.put("rental_id", new TableInfo.Column("rental_id", "INTEGER", true, 1, null, 1));
        _columnsVehicleConditionReporting.put("vehicle_id", new TableInfo.Column("vehicle_id", "INTEGER", true, 2, null, 1));
        _columnsVehicleConditionReporting.put("condition_reporting_data", new TableInfo.Column("condition_reporting_data", "TEXT", true, 0, null, 1));
        _columnsVehicleConditionReporting.put("is_synced", new TableInfo.Column("is_synced", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVehicleConditionReporting = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVehicleConditionReporting = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVehicleConditionReporting = new TableInfo("vehicle_condition_reporting", _columnsVehicleConditionReporting, _foreignKeysVehicleConditionReporting, _indicesVehicleConditionReporting);
        final TableInfo _existingVehicleConditionReporting = TableInfo.read(db, "vehicle_condition_reporting");
        if (!_infoVehicleConditionReporting.equals(_existingVehicleConditionReporting)) {
          return new RoomOpenHelper.ValidationResult(false, "vehicle_condition_reporting(com.lordedex.api.impl.cache.condition.VehicleConditionEntity).\n"
                  + " Expected:\n" + _infoVehicleConditionReporting + "\n"
                  + " Found:\n" + _existingVehicleConditionReporting);
        }
        final HashMap<String, TableInfo.Column> _columnsGeneralizedCache = new HashMap<String, TableInfo.Column>(6);
        // id is the only key column here, so it alone has position 1; the other five columns are
        // 0.
        _columnsGeneralizedCache.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsGeneralizedCache.put("session_id", new TableInfo.Column("session_id", "TEXT", true, 0, null, 1));
        _columnsGeneralizedCache.put("class_name", new TableInfo.Column("class_name", "TEXT", true, 0, null, 1));
        _columnsGeneralizedCache.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, 1));
        _columnsGeneralizedCache.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
        _columnsGeneralizedCache.put("modified_at", new TableInfo.Column("modified_at", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGeneralizedCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGeneralizedCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGeneralizedCache = new TableInfo("generalized_cache", _columnsGeneralizedCache, _foreignKeysGeneralizedCache, _indicesGeneralizedCache);
        final TableInfo _existingGeneralizedCache = TableInfo.read(db, "generalized_cache");
        if (!_infoGeneralizedCache.equals(_existingGeneralizedCache)) {
          return new RoomOpenHelper.ValidationResult(false, "generalized_cache(com.lordedex.api.impl.cache.generic.GeneralizedEntity).\n"
                  + " Expected:\n" + _infoGeneralizedCache + "\n"
                  + " Found:\n" + _existingGeneralizedCache);
        }
        final HashMap<String, TableInfo.Column> _columnsDamagePhotosEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsDamagePhotosEntity.put("image_path", new TableInfo.Column("image_path", "TEXT", true, 0, null, 1));
        // image_type takes key position 1 and uuid position 2 even though uuid is declared last,
        // because the position follows the PRIMARY KEY clause and not the column order.
        _columnsDamagePhotosEntity.put("image_type", new TableInfo.Column("image_type", "INTEGER", true, 1, null, 1));
        _columnsDamagePhotosEntity.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDamagePhotosEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDamagePhotosEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDamagePhotosEntity = new TableInfo("DamagePhotosEntity", _columnsDamagePhotosEntity, _foreignKeysDamagePhotosEntity, _indicesDamagePhotosEntity);
        final TableInfo _existingDamagePhotosEntity = TableInfo.read(db, "DamagePhotosEntity");
        if (!_infoDamagePhotosEntity.equals(_existingDamagePhotosEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "DamagePhotosEntity(com.lordedex.api.impl.cache.damage.photos.DamagePhotosEntity).\n"
                  + " Expected:\n" + _infoDamagePhotosEntity + "\n"
                  + " Found:\n" + _existingDamagePhotosEntity);
        }
        // This is reached only when all four tables matched their expected layout.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // There is nothing to restore after a migration because no FTS tables exist.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }
    }, "24bc7a46adf603ceede122be0e421bb3", "c8de018cac976b46c2dc0f2e89c6b137");
    // The helper gets the context and the file name from the Room configuration. A null name, as
    // in an in-memory configuration, gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory builds the helper. The file is opened, and the RoomOpenHelper
    // callbacks fire, on the first request for a readable or writable database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public DamageDao damageDao() {
    // This is double-checked locking. The fast path returns an existing DAO without locking, and
    // the second null check inside the lock stops two threads that both saw null from each
    // building one.
    if (_damageDao != null) {
      return _damageDao;
    } else {
      synchronized(this) {
        if(_damageDao == null) {
          _damageDao = new DamageDao_Impl(this);
        }
        return _damageDao;
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // An empty list means no automatic migrations are added to those supplied in the
    // configuration.
    return Arrays.asList();
  }

  @Override
  public DamagePhotosDao getDamagePhotosDao() {
    if (_damagePhotosDao != null) {
      return _damagePhotosDao;
    } else {
      synchronized(this) {
        if(_damagePhotosDao == null) {
          _damagePhotosDao = new DamagePhotosDao_Impl(this);
        }
        return _damagePhotosDao;
      }
    }
  }

  @Override
  public GeneralizedDao getGeneralCacheDao() {
    if (_generalizedDao != null) {
      return _generalizedDao;
    } else {
      synchronized(this) {
        if(_generalizedDao == null) {
          _generalizedDao = new GeneralizedDao_Impl(this);
        }
        return _generalizedDao;
      }
    }
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // The empty set means this database needs no auto-migration spec instances from the builder.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO interface is mapped to the converter classes its implementation declares. Room uses
    // this map to match them against the type converters supplied in the configuration.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DamageDao.class, DamageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VehicleConditionDao.class, VehicleConditionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GeneralizedDao.class, GeneralizedDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DamagePhotosDao.class, DamagePhotosDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public VehicleConditionDao getVehicleConditionDao() {
    if (_vehicleConditionDao != null) {
      return _vehicleConditionDao;
    } else {
      synchronized(this) {
        if(_vehicleConditionDao == null) {
          _vehicleConditionDao = new VehicleConditionDao_Impl(this);
        }
        return _vehicleConditionDao;
      }
    }
  }
}
