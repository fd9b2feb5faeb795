// Stands in for ActiveAndroid's From: the table part of a Select or Delete, with its WHERE, ORDER BY and LIMIT.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From<T extends Model> {
    private final Class<T> type;
    private final boolean delete;
    private String where;
    private Object[] args = new Object[0];
    private String orderBy;
    private String limit;

    From(Class<T> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From<T> where(String clause, Object... args) {
        this.where = clause;
        this.args = args;
        return this;
    }

    public From<T> orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /** The matching rows; for a Delete, removes them and returns an empty list. */
    public List<T> execute() {
        TableInfo info = TableInfo.of(type);
        String sql = " FROM \"" + info.name + "\"" + (where == null ? "" : " WHERE " + where);
        List<T> result = new ArrayList<>();
        if (delete) {
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = TableInfo.toSql(args[i]);
            }
            ActiveAndroid.getDatabase().execSQL("DELETE" + sql, values);
            // A delete returns an empty list here, whereas ActiveAndroid's From returns null after
            // a delete.
            return result;
        }
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = String.valueOf(TableInfo.toSql(args[i]));
        }
        sql = "SELECT *" + sql + (orderBy == null ? "" : " ORDER BY " + orderBy) + (limit == null ? "" : " LIMIT " + limit);
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, values);
        try {
            while (cursor.moveToNext()) {
                result.add(info.<T>load(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public T executeSingle() {
        limit = "1";
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
