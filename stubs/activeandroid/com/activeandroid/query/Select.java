package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Stand-in for ActiveAndroid's Select: starts a query of all columns; from() names the model
 * class whose table is read.
 */
public class Select {
    public <T extends Model> From<T> from(Class<T> table) {
        return new From<T>(table);
    }
}
