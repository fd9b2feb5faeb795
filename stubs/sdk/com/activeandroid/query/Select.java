// Stands in for ActiveAndroid's Select: new Select().from(Model.class)... reads rows as models.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type, false);
    }
}
