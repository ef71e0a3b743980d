/*
 * Maps one row of table t_collection to a Serializable bean keyed by the @Id dbId. It holds the
 * owning user, the exam, subject, type and choice-type IDs, the examination and question IDs, and
 * the question as JSON text. The members are plain getters and setters that store values as given.
 */
package com.allenex.app.exam.view.user.bean;

import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;

import java.io.Serializable;

/**
 * 收藏的试题: one favourite question of a user, with the question as JSON in examData.
 */
@Table(name = "t_collection")
public class Collection implements Serializable {

	@Id
	private int dbId;
	/**
	 * userId and questionId are Strings, while the other IDs are ints.
	 */
	private String userId;
	private int examId;
	private int subjectId;
	private int typeId;
	private int choiceType;
	private int examinationId;
	private String questionId;
	/**
	 * Kept as raw JSON text; nothing here parses it or checks that it matches questionId.
	 */
	private String examData;

	public int getDbId() {
		return dbId;
	}

	public void setDbId(int dbId) {
		this.dbId = dbId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getExamId() {
		return examId;
	}

	public void setExamId(int examId) {
		this.examId = examId;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getChoiceType() {
		return choiceType;
	}

	public void setChoiceType(int choiceType) {
		this.choiceType = choiceType;
	}

	public int getExaminationId() {
		return examinationId;
	}

	public void setExaminationId(int examinationId) {
		this.examinationId = examinationId;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getExamData() {
		return examData;
	}

	public void setExamData(String examData) {
		this.examData = examData;
	}
}
