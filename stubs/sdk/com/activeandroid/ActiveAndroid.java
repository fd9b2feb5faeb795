// Stands in for the ActiveAndroid ORM's entry point. Use: ActiveAndroid.initialize(context) opens forum.db; a model's table is created (and missing columns added) on its first use.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {
    private static SQLiteDatabase database;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        dispose();
        // The name is fixed here; ActiveAndroid reads it from manifest metadata.
        database = context.openOrCreateDatabase("forum.db", Context.MODE_PRIVATE, null);
    }

    public static synchronized SQLiteDatabase getDatabase() {
        return database;
    }

    public static synchronized void dispose() {
        TableInfo.clear();
        if (database != null) {
            database.close();
            database = null;
        }
    }
}
