// Stands in for ActiveAndroid's Delete: new Delete().from(Model.class).where(...).execute() removes rows.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type, true);
    }
}
