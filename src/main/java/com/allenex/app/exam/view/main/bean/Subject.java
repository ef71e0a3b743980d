/*
 * Row type of table t_subject: dbId is the local key, subjectId and subjectName describe the
 * subject, and examId links the row back to the Exam it came from.
 */
package com.allenex.app.exam.view.main.bean;

import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;

import java.io.Serializable;

/**
 * 科目 (a subject of an exam), from the exam list and kept in SubjectDB.
 */
@Table(name = "t_subject")
public class Subject implements Serializable {

	/**
	 * Local key column, distinct from subjectId, which comes with the exam list.
	 */
	@Id
	private int dbId;
	private int subjectId;
	private String subjectName;
	private int examId;

	public int getDbId() {
		return dbId;
	}

	public void setDbId(int dbId) {
		this.dbId = dbId;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public int getExamId() {
		return examId;
	}

	public void setExamId(int examId) {
		this.examId = examId;
	}
}
