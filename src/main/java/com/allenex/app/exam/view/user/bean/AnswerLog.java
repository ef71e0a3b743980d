/*
 * Maps one row of table t_answer_log to a Serializable bean keyed by the @Id dbId. It holds the
 * user, the exam, subject, type, knowledge and examination IDs, progress counters, the answers as
 * JSON text and two resume indexes. Each member is a plain getter or setter that stores or returns
 * the value as given, with no check or conversion.
 */
package com.allenex.app.exam.view.user.bean;

import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;

import java.io.Serializable;

/**
 * 做题记录: one paper the user has started, with its answers and where the user stopped.
 */
@Table(name = "t_answer_log")
public class AnswerLog implements Serializable {

	@Id
	private int dbId;
	/**
	 * A String here, while User keeps userId as an int.
	 */
	private String userId;
	private int examId;
	private int subjectId;
	private int typeId;
	private int knowledgeId;
	private int examinationId;
	private String examinationTitle;
	/**
	 * The setter for this flag is named setIsFinished, not setFinished.
	 */
	private boolean isFinished;
	/**
	 * finishedQuestions, answerErrorNums and answerRightNums are each set on their own, and
	 * nothing here keeps right plus wrong equal to the finished count.
	 */
	private int finishedQuestions;
	private int answerErrorNums;
	private int answerRightNums;
	// ExamPaper JSON
	private String answers;
	/**
	 * currentIndex and childIndex have no bounds check and are 0 until set.
	 */
	private int currentIndex;
	private int childIndex;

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

	public int getKnowledgeId() {
		return knowledgeId;
	}

	public void setKnowledgeId(int knowledgeId) {
		this.knowledgeId = knowledgeId;
	}

	public int getExaminationId() {
		return examinationId;
	}

	public void setExaminationId(int examinationId) {
		this.examinationId = examinationId;
	}

	public String getExaminationTitle() {
		return examinationTitle;
	}

	public void setExaminationTitle(String examinationTitle) {
		this.examinationTitle = examinationTitle;
	}

	public boolean isFinished() {
		return isFinished;
	}

	public void setIsFinished(boolean isFinished) {
		this.isFinished = isFinished;
	}

	public int getFinishedQuestions() {
		return finishedQuestions;
	}

	public void setFinishedQuestions(int finishedQuestions) {
		this.finishedQuestions = finishedQuestions;
	}

	public int getAnswerErrorNums() {
		return answerErrorNums;
	}

	public void setAnswerErrorNums(int answerErrorNums) {
		this.answerErrorNums = answerErrorNums;
	}

	public int getAnswerRightNums() {
		return answerRightNums;
	}

	public void setAnswerRightNums(int answerRightNums) {
		this.answerRightNums = answerRightNums;
	}

	public String getAnswers() {
		return answers;
	}

	public void setAnswers(String answers) {
		this.answers = answers;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public int getChildIndex() {
		return childIndex;
	}

	public void setChildIndex(int childIndex) {
		this.childIndex = childIndex;
	}
}
