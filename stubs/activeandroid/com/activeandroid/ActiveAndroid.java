package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for ActiveAndroid's ActiveAndroid/Cache: holds the app's one SQLite database, opened by
 * initialize() (called from com.activeandroid.app.Application.onCreate, so a new application
 * replaces the handle of an earlier one), creates each model's table the first time the model is
 * used, and runs the queries that com.activeandroid.query.From builds.
 */
public final class ActiveAndroid {
    private static final String DATABASE_NAME = "Application.db";

    private static SQLiteDatabase sDatabase;
    private static final Map<Class<?>, TableInfo> sTables = new HashMap<Class<?>, TableInfo>();

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        // This stub closes and reopens the database on a second call, whereas ActiveAndroid
        // ignores further calls once it is initialized.
        if (sDatabase != null) {
            sDatabase.close();
        }
        sDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        sTables.clear();
    }

    /**
     * The table of the given model class, created in the database if it is not there yet.
     */
    static synchronized TableInfo table(Class<? extends Model> type) {
        // Tables are created lazily on first use in this stub; ActiveAndroid creates every model's
        // table when it creates the database.
        TableInfo table = sTables.get(type);
        if (table == null) {
            table = new TableInfo(type);
            sDatabase.execSQL(table.createSql());
            sTables.put(type, table);
        }
        return table;
    }

    static SQLiteDatabase database() {
        return sDatabase;
    }

    /**
     * Rows of type's table matching the where clause (null for all) with its arguments, in the
     * given order (null for none), at most limit rows (null for all), each as a loaded model.
     */
    public static <T extends Model> List<T> select(Class<T> type, String where, String[] args,
            String orderBy, String limit) {
        TableInfo table = table(type);
        Cursor cursor = sDatabase.query(table.name(), null, where, args, null, null, orderBy, limit);
        try {
            List<T> models = new ArrayList<T>();
            while (cursor.moveToNext()) {
                T model = type.getDeclaredConstructor().newInstance();
                model.load(table, cursor);
                models.add(model);
            }
            return models;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
    }
}
