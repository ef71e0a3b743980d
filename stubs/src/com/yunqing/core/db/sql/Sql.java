/*
 * Stand-in for the com.yunqing.core.db ORM (not served by any registry): a small working
 * replacement over android.database.sqlite, written from the app's DB classes.
 */
package com.yunqing.core.db.sql;

/**
 * A select over one entity class: an optional where clause with its ? arguments and an order.
 */
public class Sql {

	private final Class<?> clazz;
	private String where;
	private Object[] args = new Object[0];
	private String orderBy;

	Sql(Class<?> clazz) {
		this.clazz = clazz;
	}

	/**
	 * clause is SQL over the entity's field names with one ? per element of args.
	 */
	public Sql where(String clause, Object[] args) {
		this.where = clause;
		this.args = args;
		return this;
	}

	/**
	 * column op value, e.g. where("typeId", "=", 3); the value travels as a parameter.
	 */
	public Sql where(String column, String op, Object value) {
		return where(column + " " + op + " ?", new Object[]{value});
	}

	/**
	 * desc true orders from the highest value down, so the newest row by dbId comes first.
	 */
	public Sql orderBy(String column, boolean desc) {
		this.orderBy = column + (desc ? " DESC" : " ASC");
		return this;
	}

	public Class<?> getEntityClass() {
		return clazz;
	}

	public String getWhere() {
		return where;
	}

	public Object[] getArgs() {
		return args;
	}

	public String getOrderBy() {
		return orderBy;
	}
}
