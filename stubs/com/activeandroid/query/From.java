/* Stand-in for ActiveAndroid (an SQLite ORM, not served): the table part of a select or delete. */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private String where;
    private String orderBy;
    private final List<String> arguments = new ArrayList<>();

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        where = where == null ? clause : "(" + where + ") AND (" + clause + ")";
        for (Object arg : args) arguments.add(String.valueOf(Model.toSql(arg)));
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        Model.ensureTable(type);
        String table = type.getAnnotation(Table.class).name();
        String[] args = arguments.toArray(new String[0]);
        // This stub loads each matching row, deletes it and returns an empty list, whereas
        // ActiveAndroid runs a single DELETE statement and returns null.
        if (delete) {
            for (Model model : fromTable(table, args)) model.delete();
            return Collections.emptyList();
        }
        return (List<T>) fromTable(table, args);
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }

    private List<? extends Model> fromTable(String table, String[] args) {
        Cursor cursor = ActiveAndroid.getDatabase().query(table, null, where, args, null, null, orderBy);
        return Model.fromCursor(type, cursor);
    }
}
