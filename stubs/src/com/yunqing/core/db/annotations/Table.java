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
 * Names the table an entity class is stored in; without it the class's simple name is used.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	String name();
}
