// Stands in for ActiveAndroid's Update: new Update(Model.class).set("a = ?", x).where("b = ?", y).execute().
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

public final class Update {
    private final Class<? extends Model> type;
    private String set;
    private Object[] setArgs;
    private String where;
    private Object[] whereArgs = new Object[0];

    public Update(Class<? extends Model> type) {
        this.type = type;
    }

    public Update set(String set, Object... args) {
        this.set = set;
        this.setArgs = args;
        return this;
    }

    public Update where(String where, Object... args) {
        this.where = where;
        this.whereArgs = args;
        return this;
    }

    public void execute() {
        Object[] values = new Object[setArgs.length + whereArgs.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = TableInfo.toSql(i < setArgs.length ? setArgs[i] : whereArgs[i - setArgs.length]);
        }
        ActiveAndroid.getDatabase().execSQL("UPDATE \"" + TableInfo.of(type).name + "\" SET " + set
                + (where == null ? "" : " WHERE " + where), values);
    }
}
