/*
 * Stand-in for ActiveAndroid (an SQLite ORM, not served): a row of the table its class's @Table names, stored
 * field by field from the @Column fields (models by id, enums by name, dates as milliseconds, booleans as 0/1).
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Unlike ActiveAndroid's Model, this stub overrides neither equals nor hashCode. Two instances of
 * one row are equal only when they are the same object, which the cache below usually but not
 * always ensures.
 */
public abstract class Model {
    /**
     * This is an unbounded map that only clearCache empties, whereas ActiveAndroid keeps its
     * entities in an LRU cache of limited size.
     */
    private static final Map<String, Model> cache = new HashMap<>();
    private static final Set<Class<?>> created = new HashSet<>();

    private Long mId = null;

    public final Long getId() {
        return mId;
    }

    public final Long save() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        Class<? extends Model> type = getClass();
        ensureTable(type);
        ContentValues values = new ContentValues();
        for (Field field : columns(type)) {
            String name = columnName(field);
            Object value;
            try {
                value = toSql(field.get(this));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (value == null) values.putNull(name);
            else if (value instanceof Long) values.put(name, (Long) value);
            else if (value instanceof Double) values.put(name, (Double) value);
            else if (value instanceof byte[]) values.put(name, (byte[]) value);
            else values.put(name, value.toString());
        }
        Table table = type.getAnnotation(Table.class);
        if (mId == null) {
            mId = db.insert(table.name(), null, values);
        } else {
            db.update(table.name(), values, table.id() + "=?", new String[]{mId.toString()});
        }
        cache.put(table.name() + ":" + mId, this);
        return mId;
    }

    public final void delete() {
        Table table = getClass().getAnnotation(Table.class);
        ensureTable(getClass());
        ActiveAndroid.getDatabase().delete(table.name(), table.id() + "=?", new String[]{String.valueOf(mId)});
        cache.remove(table.name() + ":" + mId);
    }

    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new com.activeandroid.query.Select().from(type).where(foreignKey + " = ?", getId()).execute();
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        List<T> rows = new com.activeandroid.query.Select().from(type)
                .where(type.getAnnotation(Table.class).id() + " = ?", id).execute();
        return rows.isEmpty() ? null : rows.get(0);
    }

    static void clearCache() {
        cache.clear();
        created.clear();
    }

    /** The SQL form of a value, for a column or a query argument. */
    public static Object toSql(Object value) {
        if (value == null) return null;
        if (value instanceof Model) return ((Model) value).getId();
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value instanceof Boolean) return ((Boolean) value) ? 1L : 0L;
        if (value instanceof Date) return ((Date) value).getTime();
        if (value instanceof Float || value instanceof Double) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        return value;
    }

    /** Makes the table of a Model class when it is first used. */
    public static synchronized void ensureTable(Class<?> type) {
        if (created.contains(type)) return;
        Table table = type.getAnnotation(Table.class);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.name())
                .append(" (").append(table.id()).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            Class<?> t = field.getType();
            String sqlType = t == float.class || t == Float.class || t == double.class || t == Double.class ? "REAL"
                    : t == String.class || t.isEnum() ? "TEXT" : t == byte[].class ? "BLOB" : "INTEGER";
            sql.append(", ").append(columnName(field)).append(' ').append(sqlType);
            Column column = field.getAnnotation(Column.class);
            if (column.unique()) sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
        }
        ActiveAndroid.getDatabase().execSQL(sql.append(')').toString());
        created.add(type);
    }

    /** Reads the rows of a cursor as models of a class; a row already loaded is the same object. */
    public static <T extends Model> List<T> fromCursor(Class<T> type, Cursor cursor) {
        List<T> result = new ArrayList<>();
        Table table = type.getAnnotation(Table.class);
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(table.id()));
                String cacheKey = table.name() + ":" + id;
                @SuppressWarnings("unchecked") T model = (T) cache.get(cacheKey);
                if (model == null) {
                    model = type.getDeclaredConstructor().newInstance();
                    ((Model) model).mId = id;
                    cache.put(cacheKey, model);
                }
                for (Field field : columns(type)) {
                    int index = cursor.getColumnIndex(columnName(field));
                    if (index >= 0) field.set(model, fromSql(field.getType(), cursor, index));
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object fromSql(Class<?> t, Cursor cursor, int index) {
        boolean isNull = cursor.isNull(index);
        if (t == boolean.class) return !isNull && cursor.getLong(index) != 0;
        if (t == int.class) return isNull ? 0 : cursor.getInt(index);
        if (t == long.class) return isNull ? 0L : cursor.getLong(index);
        if (t == float.class) return isNull ? 0f : cursor.getFloat(index);
        if (t == double.class) return isNull ? 0d : cursor.getDouble(index);
        if (isNull) return null;
        if (t == Boolean.class) return cursor.getLong(index) != 0;
        if (t == Integer.class) return cursor.getInt(index);
        if (t == Long.class) return cursor.getLong(index);
        if (t == Float.class) return cursor.getFloat(index);
        if (t == Double.class) return cursor.getDouble(index);
        if (t == String.class) return cursor.getString(index);
        if (t == byte[].class) return cursor.getBlob(index);
        if (t == Date.class) return new Date(cursor.getLong(index));
        if (t.isEnum()) return Enum.valueOf((Class<Enum>) t, cursor.getString(index));
        if (Model.class.isAssignableFrom(t)) return load((Class<? extends Model>) t, cursor.getLong(index));
        // Any other field type fails here in this stub, whereas ActiveAndroid looks for a
        // TypeSerializer registered for that type.
        throw new IllegalArgumentException("Unsupported column type " + t);
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Only the class's own declared fields are read, so @Column fields of a superclass are
        // neither stored nor loaded, whereas ActiveAndroid also collects those of its
        // superclasses.
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String columnName(Field field) {
        String name = field.getAnnotation(Column.class).name();
        return name.isEmpty() ? field.getName() : name;
    }
}
