// Stands in for ActiveAndroid's table metadata: maps a Model class to its SQLite table through @Table and @Column.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<>();

    public final String name;
    public final String idName;
    final Map<String, Field> fields = new LinkedHashMap<>();
    final String insertSql;
    private final Class<? extends Model> type;

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        name = table != null ? table.name() : type.getSimpleName();
        idName = table != null ? table.id() : "Id";
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    field.setAccessible(true);
                    fields.put(column.name(), field);
                }
            }
        }
        StringBuilder columns = new StringBuilder(quote(idName));
        StringBuilder marks = new StringBuilder("?");
        for (String column : fields.keySet()) {
            columns.append(", ").append(quote(column));
            marks.append(", ?");
        }
        insertSql = "INSERT OR REPLACE INTO " + quote(name) + " (" + columns + ") VALUES (" + marks + ")";
    }

    /** The table of {@code type}, created in the database (or given its missing columns) on first use. */
    public static synchronized TableInfo of(Class<? extends Model> type) {
        TableInfo info = TABLES.get(type);
        if (info == null) {
            info = new TableInfo(type);
            info.create(ActiveAndroid.getDatabase());
            TABLES.put(type, info);
        }
        return info;
    }

    static synchronized void clear() {
        TABLES.clear();
    }

    private void create(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name))
                .append(" (").append(quote(idName)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> e : fields.entrySet()) {
            sql.append(", ").append(quote(e.getKey())).append(' ').append(sqlType(e.getValue().getType()));
        }
        db.execSQL(sql.append(')').toString());
        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(name) + ")", null);
        while (cursor.moveToNext()) {
            existing.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase());
        }
        cursor.close();
        for (Map.Entry<String, Field> e : fields.entrySet()) {
            if (!existing.contains(e.getKey().toLowerCase())) {
                db.execSQL("ALTER TABLE " + quote(name) + " ADD COLUMN " + quote(e.getKey()) + " " + sqlType(e.getValue().getType()));
            }
        }
    }

    private static String quote(String identifier) {
        return "\"" + identifier + "\"";
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        return t == byte[].class ? "BLOB" : "INTEGER";
    }

    /** A value as it is stored: a Model reference by its id, a boolean as 1 or 0, others as they are. */
    public static Object toSql(Object value) {
        if (value instanceof Model) {
            return ((Model) value).getId();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        return value;
    }

    /** Builds the model of the cursor's current row. */
    @SuppressWarnings("unchecked")
    public <T extends Model> T load(Cursor cursor) {
        try {
            java.lang.reflect.Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Model model = constructor.newInstance();
            model.setRowId(cursor.getLong(cursor.getColumnIndexOrThrow(idName)));
            for (Map.Entry<String, Field> e : fields.entrySet()) {
                int i = cursor.getColumnIndexOrThrow(e.getKey());
                Field field = e.getValue();
                Class<?> t = field.getType();
                if (cursor.isNull(i)) {
                    if (!t.isPrimitive()) {
                        field.set(model, null);
                    }
                } else if (t == String.class) {
                    field.set(model, cursor.getString(i));
                } else if (t == int.class || t == Integer.class) {
                    field.set(model, cursor.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    field.set(model, cursor.getLong(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(model, cursor.getInt(i) != 0);
                } else if (t == double.class || t == Double.class) {
                    field.set(model, cursor.getDouble(i));
                } else if (t == float.class || t == Float.class) {
                    field.set(model, cursor.getFloat(i));
                } else if (t == byte[].class) {
                    field.set(model, cursor.getBlob(i));
                } else {
                    // Every other field type is read as the id of a Model row; asSubclass throws
                    // ClassCastException for types such as an enum, which ActiveAndroid itself
                    // stores by name.
                    Class<? extends Model> target = t.asSubclass(Model.class);
                    field.set(model, new Select().from(target).where(of(target).idName + " = ?", cursor.getLong(i)).executeSingle());
                }
            }
            return (T) model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
