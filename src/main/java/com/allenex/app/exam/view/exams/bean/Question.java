/*
 * Serializable question record passed between the exam screens. A group question keeps its
 * sub-questions in questionList. A plain question carries optionList instead. QuestionFragment
 * picks its layout by whether questionList is non-empty. answerLocal is written by the option
 * list's click handler. The report score card compares it as a whole string against realAnswer, so
 * both must use the same comma-joined form.
 */
package com.allenex.app.exam.view.exams.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 题目；组合题（综合题）的子题在 questionList 中
 */
public class Question implements Serializable {
	private String questionId;
	private int examinationId;
	private String groupId;
	/**
	 * Matched against ExamTypeEnum ids. It decides single or multiple choice mode on the question
	 * page, and it decides which type section the question's score card cells go into.
	 */
	private int choiceType;
	private String title;
	private String score;
	/**
	 * Compared with equals against answerLocal, so a multiple choice answer only counts as right
	 * when the whole string is identical, for example "A,C" against "A,C".
	 */
	private String realAnswer;// 正确答案
	/**
	 * Null or empty means unanswered, and the score card colours such a question as undone.
	 */
	private String answerLocal;// 用户的答案，多选为 "A,B"
	private String quizAnalyze;
	private List<Option> optionList;
	private List<Question> questionList;// 组合题的子题，普通题为空
	private List<String> relevantPointList;
	private int examId;
	private int subjectId;
	private int knowledgeId;
	private int typeId;
	private String userId;
	private int compreHeight;// 组合题布局高度

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public int getExaminationId() {
		return examinationId;
	}

	public void setExaminationId(int examinationId) {
		this.examinationId = examinationId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public int getChoiceType() {
		return choiceType;
	}

	public void setChoiceType(int choiceType) {
		this.choiceType = choiceType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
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

	public String getQuizAnalyze() {
		return quizAnalyze;
	}

	public void setQuizAnalyze(String quizAnalyze) {
		this.quizAnalyze = quizAnalyze;
	}

	public List<Option> getOptionList() {
		return optionList;
	}

	public void setOptionList(List<Option> optionList) {
		this.optionList = optionList;
	}

	public List<Question> getQuestionList() {
		return questionList;
	}

	public void setQuestionList(List<Question> questionList) {
		this.questionList = questionList;
	}

	public List<String> getRelevantPointList() {
		return relevantPointList;
	}

	public void setRelevantPointList(List<String> relevantPointList) {
		this.relevantPointList = relevantPointList;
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

	public int getKnowledgeId() {
		return knowledgeId;
	}

	public void setKnowledgeId(int knowledgeId) {
		this.knowledgeId = knowledgeId;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getCompreHeight() {
		return compreHeight;
	}

	public void setCompreHeight(int compreHeight) {
		this.compreHeight = compreHeight;
	}
}
