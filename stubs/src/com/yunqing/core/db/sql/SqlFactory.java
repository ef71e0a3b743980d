/*
 * Stand-in for the com.yunqing.core.db ORM (not served by any registry): a small working
 * replacement over android.database.sqlite, written from the app's DB classes.
 */
package com.yunqing.core.db.sql;

public class SqlFactory {

	/**
	 * A select of every column of the entity's table, to be narrowed with where and orderBy.
	 */
	public static Sql find(Class<?> clazz) {
		return new Sql(clazz);
	}
}
