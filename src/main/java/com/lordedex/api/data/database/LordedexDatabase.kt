/*
 * Defines the Room database that stores damage records, damage photos, vehicle condition reports
 * and a generic cache, and gives out one shared instance per process. getInstance builds it lazily
 * through buildDatabase, using double-checked locking on the volatile INSTANCE so that concurrent
 * callers get the same object. The three migrations each add one table, and Room chains them, so a
 * version 1 file runs all three to reach version 4.
 */
package com.lordedex.api.data.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.lordedex.api.impl.cache.condition.VehicleConditionDao
import com.lordedex.api.impl.cache.condition.VehicleConditionEntity
import com.lordedex.api.impl.cache.damage.DamageDao
import com.lordedex.api.impl.cache.damage.DamageEntity
import com.lordedex.api.impl.cache.damage.photos.DamagePhotosDao
import com.lordedex.api.impl.cache.damage.photos.DamagePhotosEntity
import com.lordedex.api.impl.cache.generic.GeneralizedEntity
import com.lordedex.api.impl.cache.generic.GeneralizedDao

/**
 * Raising version needs a matching migration in buildDatabase. No destructive fallback is
 * configured, so Room fails to open when no migration path exists.
 */
@Database(
    entities = [DamageEntity::class, VehicleConditionEntity::class, GeneralizedEntity::class, DamagePhotosEntity::class],
    version = 4, exportSchema = false
)

abstract class LordedexDatabase : RoomDatabase() {

    abstract fun damageDao(): DamageDao

    abstract fun getVehicleConditionDao(): VehicleConditionDao
    abstract fun getGeneralCacheDao(): GeneralizedDao
    abstract fun getDamagePhotosDao(): DamagePhotosDao

    companion object {

        private const val DATABASE = "lordedex-core.db"

        /**
         * Volatile makes an instance written inside the lock visible to threads that read it on
         * the fast path without locking.
         */
        @Volatile
        private var INSTANCE: LordedexDatabase? = null

        /**
         * The composite primary key allows one report row per rental and vehicle pair. After
         * migrating, Room checks this SQL against VehicleConditionEntity and throws if they
         * differ.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `vehicle_condition_reporting`(\n" +
                            "                            `rental_id` INTEGER NOT NULL, `vehicle_id` INTEGER NOT NULL, \n" +
                            "                            `condition_reporting_data` TEXT NOT NULL, \n" +
                            "                            `is_synced` INTEGER NOT NULL, PRIMARY KEY(`rental_id`, `vehicle_id`))"
                )

            }
        }
        /**
         * With AUTOINCREMENT, ids of deleted rows are not reused for new rows.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `generalized_cache`(\n" +
                            "                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `session_id` TEXT NOT NULL, \n" +
                            "                        `class_name` TEXT NOT NULL, `data` TEXT NOT NULL, \n" +
                            "                        `created_at` INTEGER NOT NULL, `modified_at` INTEGER NOT NULL)"
                )
            }
        }

        /**
         * The key (image_type, uuid) keeps at most one image_path per type for each uuid.
         */
        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS DamagePhotosEntity(\n" +
                            "                        image_path TEXT NOT NULL, \n" +
                            "                        image_type INTEGER NOT NULL, \n" +
                            "                        uuid TEXT NOT NULL,\n" +
                            "                        PRIMARY KEY (\n" +
                            "                            image_type, \n" +
                            "                            uuid\n" +
                            "                        )\n" +
                            "                    )"
                )
            }
        }


        /**
         * The first null check skips the lock once the database exists. The second check stops a
         * thread that waited on the lock from building a second database.
         */
        fun getInstance(context: Context): LordedexDatabase = INSTANCE ?: synchronized(this) {
            INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
        }

        private fun buildDatabase(context: Context): LordedexDatabase {
            return Room.databaseBuilder(
                context.applicationContext,
                LordedexDatabase::class.java,
                DATABASE
            ).addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4).build()
        }
    }
}
