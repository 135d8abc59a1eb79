package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Part of the ActiveAndroid stand-in: the table of one Model subclass as its annotations describe
 * it (@Table name, @Column fields) plus Model's own row id column "Id". Converts field values to
 * column values and back: Date as epoch milliseconds, enum by name, boolean as 0/1, Integer,
 * Double and String as they are.
 */
final class TableInfo {
    static final String ID_COLUMN = "Id";

    private final String mName;
    private final List<Field> mFields = new ArrayList<Field>();

    TableInfo(Class<? extends Model> type) {
        // A model without @Table throws NullPointerException here in this stub, where
        // ActiveAndroid falls back to the class's simple name.
        mName = type.getAnnotation(Table.class).name();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    mFields.add(field);
                }
            }
        }
    }

    String name() {
        return mName;
    }

    String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + mName + " ("
                + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : mFields) {
            Column column = field.getAnnotation(Column.class);
            sql.append(", ").append(column.name()).append(' ').append(sqlType(field.getType()));
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            }
        }
        return sql.append(')').toString();
    }

    ContentValues values(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : mFields) {
                String column = field.getAnnotation(Column.class).name();
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Date) {
                    values.put(column, ((Date) value).getTime());
                } else if (value instanceof Enum) {
                    values.put(column, ((Enum<?>) value).name());
                } else if (value instanceof Boolean) {
                    values.put(column, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Integer) {
                    values.put(column, (Integer) value);
                } else if (value instanceof Double) {
                    values.put(column, (Double) value);
                } else if (value instanceof String) {
                    values.put(column, (String) value);
                } else {
                    throw new IllegalArgumentException("Unsupported column type " + field);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    /**
     * Sets model's column fields from the cursor's current row; a NULL leaves a primitive field
     * as it is and sets any other to null.
     */
    void fill(Model model, Cursor cursor) {
        try {
            for (Field field : mFields) {
                int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                Class<?> type = field.getType();
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(model, null);
                    }
                } else if (type == Date.class) {
                    field.set(model, new Date(cursor.getLong(index)));
                } else if (type.isEnum()) {
                    field.set(model, enumValue(type, cursor.getString(index)));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else if (type == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == Double.class) {
                    field.set(model, cursor.getDouble(index));
                } else {
                    field.set(model, cursor.getString(index));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> type, String name) {
        return Enum.valueOf((Class<? extends Enum>) type, name);
    }

    /**
     * This stub maps only Date, Integer, boolean, Boolean, Double, String and enums and throws for
     * anything else. ActiveAndroid also stores int, long, Long, float, Float, double, short and
     * byte[] fields, among others.
     */
    private static String sqlType(Class<?> type) {
        if (type == Date.class || type == Integer.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        } else if (type == Double.class) {
            return "REAL";
        } else if (type == String.class || type.isEnum()) {
            return "TEXT";
        }
        throw new IllegalArgumentException("Unsupported column type " + type);
    }
}
