package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ActiveAndroid's From: the query of one model's table. Each where() adds an SQL
 * condition with '?' arguments (several are joined with AND); orderBy() takes an SQL ORDER BY
 * clause. execute() returns every matching row as a loaded model, executeSingle() the first one
 * or null. Arguments are bound as text; SQLite compares them numerically with INTEGER and REAL
 * columns, so dates are passed as getTime().
 */
public class From<T extends Model> {
    private final Class<T> mType;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<String> mArguments = new ArrayList<String>();
    private String mOrderBy;

    From(Class<T> type) {
        mType = type;
    }

    public From<T> where(String clause, Object... args) {
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append('(').append(clause).append(')');
        for (Object arg : args) {
            mArguments.add(String.valueOf(arg));
        }
        return this;
    }

    public From<T> orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public List<T> execute() {
        return query(null);
    }

    public T executeSingle() {
        List<T> models = query("1");
        return models.isEmpty() ? null : models.get(0);
    }

    private List<T> query(String limit) {
        return ActiveAndroid.select(mType, mWhere.length() > 0 ? mWhere.toString() : null,
                mArguments.toArray(new String[0]), mOrderBy, limit);
    }
}
