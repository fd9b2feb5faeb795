// Stands in for ActiveAndroid's Model: base class of the entities kept in the device's SQLite.
package com.activeandroid;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.query.Select;

import java.lang.reflect.Field;
import java.util.List;

public abstract class Model {
    private Long mId;

    public Model() {
    }

    public Long getId() {
        return mId;
    }

    void setRowId(Long id) {
        mId = id;
    }

    /** Inserts the row, or replaces it when this model already has an id; returns the id. */
    public Long save() {
        TableInfo info = TableInfo.of(getClass());
        SQLiteStatement statement = ActiveAndroid.getDatabase().compileStatement(info.insertSql);
        try {
            DatabaseUtils.bindObjectToProgram(statement, 1, mId);
            int index = 2;
            for (Field field : info.fields.values()) {
                DatabaseUtils.bindObjectToProgram(statement, index++, TableInfo.toSql(field.get(this)));
            }
            mId = statement.executeInsert();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            statement.close();
        }
        return mId;
    }

    public void delete() {
        TableInfo info = TableInfo.of(getClass());
        ActiveAndroid.getDatabase().delete(info.name, info.idName + " = ?", new String[]{String.valueOf(mId)});
    }

    /** The rows of {@code type} whose column {@code foreignKey} holds this model's id. */
    protected <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where(foreignKey + " = ?", mId).execute();
    }
}
