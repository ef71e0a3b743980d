/*
 * Serializable bean for one question, mapped by its annotations to table t_question with dbId as
 * the @Id field. It carries the title, option list, two answer strings, analysis text and score,
 * plus the type, examination, subject and exam ids that tie it to a paper. There is no logic;
 * every field is read and written through a plain getter and setter.
 */
package com.allenex.app.exam.view.exam.bean;

import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;

import java.io.Serializable;
import java.util.List;

/**
 * One question of a paper; optionList is not stored by QuestionDB.
 */
@Table(name = "t_question")
public class Question implements Serializable {

	/**
	 * Row key only; the question's own identity is questionId.
	 */
	@Id
	private int dbId;
	private int questionId;
	private int choiceType;
	private String title;
	/**
	 * Because the class is Serializable, Java serialization of a Question succeeds only if this
	 * list and each Option in it are serializable too.
	 */
	private List<Option> optionList;
	private String realAnswer;
	private String answerLocal;
	private String quizAnalyze;
	/**
	 * Kept as a long, matching Answer.score.
	 */
	private long score;
	private int typeId;
	/**
	 * examinationId, subjectId and examId are three separate keys. A question can be matched to a
	 * paper only when the right one is compared.
	 */
	private int examinationId;
	private int subjectId;
	private int examId;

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

	public List<Option> getOptionList() {
		return optionList;
	}

	public void setOptionList(List<Option> optionList) {
		this.optionList = optionList;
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

	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getExaminationId() {
		return examinationId;
	}

	public void setExaminationId(int examinationId) {
		this.examinationId = examinationId;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public int getExamId() {
		return examId;
	}

	public void setExamId(int examId) {
		this.examId = examId;
	}
}
