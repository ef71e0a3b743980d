/*
 * Stand-in for the com.yunqing.core.db ORM (not served by any registry): a small working
 * replacement over android.database.sqlite, written from the app's DB classes.
 */
package com.yunqing.core.db.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the int primary key of an entity; the database assigns it on insert when it is 0.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
}
