package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for ActiveAndroid's Model: the base of every stored class. save() writes the object's
 * @Column fields as a row of its @Table. A new object is inserted (a unique column declared with
 * ConflictAction.REPLACE makes the insert replace the row holding the same value); an object that
 * was saved or loaded before rewrites its own row. The row id lives in the private mId (column
 * "Id"), apart from the subclasses' own fields, and is not exposed, so JSON mapping never sees it.
 */
public abstract class Model {
    private Long mId;

    /**
     * Returns nothing in this stub, while ActiveAndroid's save returns the row id, which its Model
     * also exposes through getId().
     */
    public final void save() {
        TableInfo table = ActiveAndroid.table(getClass());
        ContentValues values = table.values(this);
        SQLiteDatabase database = ActiveAndroid.database();
        if (mId == null) {
            mId = database.insertOrThrow(table.name(), null, values);
        } else {
            values.put(TableInfo.ID_COLUMN, mId);
            database.insertWithOnConflict(table.name(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    final void load(TableInfo table, Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow(TableInfo.ID_COLUMN));
        table.fill(this, cursor);
    }
}
