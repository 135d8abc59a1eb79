package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for ActiveAndroid's @Column: marks a Model field as a column of its table, named
 * name(). A unique column gets a UNIQUE constraint whose conflict action is onUniqueConflict()
 * (REPLACE: saving a row with a value already stored replaces the stored row).
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();

    boolean unique() default false;

    ConflictAction onUniqueConflict() default ConflictAction.FAIL;

    /**
     * Only FAIL and REPLACE; ActiveAndroid also has ROLLBACK, ABORT and IGNORE.
     */
    enum ConflictAction {
        FAIL, REPLACE
    }
}
