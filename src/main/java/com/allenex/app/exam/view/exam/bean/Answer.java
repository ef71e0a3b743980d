/*
 * Serializable bean holding one answer record, mapped by its annotations to table t_answer with
 * dbId as the @Id field. It has no logic: the question, type and examination ids link it to the
 * rest of the paper, and the two answer strings, two flags and score are stored as given.
 */
package com.allenex.app.exam.view.exam.bean;

import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;

import java.io.Serializable;

/**
 * The user's answer to one question of a paper.
 */
@Table(name = "t_answer")
public class Answer implements Serializable {

	/**
	 * dbId is the row key and is separate from questionId, so look answers up by questionId, not
	 * by dbId.
	 */
	@Id
	private int dbId;
	private int questionId;
	private String realAnswer;
	private String answerLocal;
	private int typeId;
	/**
	 * The boolean accessors are isAnswer()/setIsAnswer and isRight()/setIsRight, so any tool that
	 * pairs getters and setters by name sees these as the same property only if it accepts the
	 * "setIs" prefix.
	 */
	private boolean isAnswer;
	private boolean isRight;
	private int examinationId;
	/**
	 * score is a long, the same type as Question.score, so it copies across without a cast.
	 */
	private long score;

	public int getDbId() {
		return dbId;
	}

	public void setDbId(int dbId) {
		this.dbId = dbId;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public String getRealAnswer() {
		return realAnswer;
	}

	public void setRealAnswer(String realAnswer) {
		this.realAnswer = realAnswer;
	}

	public String getAnswerLocal() {
		return answerLocal;
	}

	public void setAnswerLocal(String answerLocal) {
		this.answerLocal = answerLocal;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public boolean isAnswer() {
		return isAnswer;
	}

	public void setIsAnswer(boolean isAnswer) {
		this.isAnswer = isAnswer;
	}

	public boolean isRight() {
		return isRight;
	}

	public void setIsRight(boolean isRight) {
		this.isRight = isRight;
	}

	public int getExaminationId() {
		return examinationId;
	}

	public void setExaminationId(int examinationId) {
		this.examinationId = examinationId;
	}

	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}
}
