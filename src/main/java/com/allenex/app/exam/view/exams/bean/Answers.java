/*
 * Getter/setter bean with no logic. Unlike Answer in exam.bean, questionId, score and groupId are
 * strings and the answered and right flags are ints, so whoever fills it must convert values to
 * those types.
 */
package com.allenex.app.exam.view.exams.bean;

/**
 * 交卷时上传的一道题的作答
 */
public class Answers {
	private String answerLocal;
	private String realAnswer;
	private int examinationId;
	private String questionId;
	private String score;
	private String groupId;
	/**
	 * An int rather than a boolean, like isRight below; the values are stored as given.
	 */
	private int isAnswer;
	private int isRight;

	public String getAnswerLocal() {
		return answerLocal;
	}

	public void setAnswerLocal(String answerLocal) {
		this.answerLocal = answerLocal;
	}

	public String getRealAnswer() {
		return realAnswer;
	}

	public void setRealAnswer(String realAnswer) {
		this.realAnswer = realAnswer;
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

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public int getIsAnswer() {
		return isAnswer;
	}

	public void setIsAnswer(int isAnswer) {
		this.isAnswer = isAnswer;
	}

	public int getIsRight() {
		return isRight;
	}

	public void setIsRight(int isRight) {
		this.isRight = isRight;
	}
}
