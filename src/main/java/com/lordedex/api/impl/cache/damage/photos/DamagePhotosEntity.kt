/*
 * Room row for a cached damage photo, holding the image path, an integer image type and a uuid
 * primary key.
 */
package com.lordedex.api.impl.cache.damage.photos

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "damage_photos_cache")
data class DamagePhotosEntity (
        @ColumnInfo(name = "image_path") val imagePath: String,
        @ColumnInfo(name = "image_type") val imageType: Int,
        @PrimaryKey val uuid : String
)
