/*
 * Defines the Room table generalized_cache, where each row holds a string payload tagged with a
 * session id and class name, plus creation and modification times.
 */
package com.lordedex.api.impl.cache.generic

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room auto-generates id on insert while it is 0; the session_id, class_name and data columns each
 * get their own index.
 */
@Entity(tableName = "generalized_cache")
data class GeneralizedEntity(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    @ColumnInfo(name = "session_id", index = true) val sessionId: String,
    @ColumnInfo(name = "class_name", index = true) val clazz: String,
    @ColumnInfo(name = "data", index = true) val data: String,
    @ColumnInfo(name = "created_at") val createdAt: Long,
    @ColumnInfo(name = "modified_at") val modifiedAt: Long
)
