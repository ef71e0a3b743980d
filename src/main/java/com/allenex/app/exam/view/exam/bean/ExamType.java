/*
 * Bean for one question type, mapped to table t_exam_type. dbId is the @Id field and id is a
 * separate value, so the two must not be mixed up when looking a type up.
 */
package com.allenex.app.exam.view.exam.bean;

import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;

/**
 * 题型: a question type's id and name.
 */
@Table(name = "t_exam_type")
public class ExamType {

	@Id
	private int dbId;
	/**
	 * The type's own id, not the row key held in dbId.
	 */
	private int id;
	private String name;

	public int getDbId() {
		return dbId;
	}

	public void setDbId(int dbId) {
		this.dbId = dbId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
