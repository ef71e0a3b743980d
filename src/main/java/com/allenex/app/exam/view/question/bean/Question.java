/*
 * Plain holder for one question and its answer. The parser fills the data fields from id to
 * essence, while showAllAns, showChildQuestion and showThisChildQuestion are display state that no
 * JSON key sets and that start at -1, false and false. Top-level questions have an empty parentId
 * and a childQuestions list set by the parser. Follow-ups carry their parent's id, leave
 * childQuestions null and keep childQuestionCount at 0.
 */
package com.allenex.app.exam.view.question.bean;

import java.util.List;

/**
 * 答疑问题，由QuestionParserUtil从服务器返回的JSON填充
 */
public class Question {

	/**
	 * Becomes the parentId of each of this question's follow-ups in QuestionParserUtil.
	 */
	private String id;
	/**
	 * Empty for top-level questions; isParent treats both null and empty as top-level.
	 */
	private String parentId;
	/**
	 * For parsed parents this is a list that is never null but may be empty; follow-ups leave it
	 * null.
	 */
	private List<Question> childQuestions;
	/**
	 * Set once from the list size at parse time; setChildQuestions does not update it.
	 */
	private int childQuestionCount;
	private String examQuestionId;
	private String content;
	private String createTime;
	private String interval;
	private String subjectName;
	/**
	 * The list adapter treats only "1" as answered.
	 */
	private String answerStatus;
	private String answer;
	private String answerTime;
	/**
	 * optBoolean gives false when "canAsk" is absent.
	 */
	private boolean canAsk;
	private String essence;
	// 答案展开状态：-1未测量，0无需全文按钮，1收起，2展开
	private int showAllAns = -1;
	/**
	 * Default false; the parser never sets it.
	 */
	private boolean showChildQuestion;
	/**
	 * Default false; the parser never sets it.
	 */
	private boolean showThisChildQuestion;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public List<Question> getChildQuestions() {
		return childQuestions;
	}

	public void setChildQuestions(List<Question> childQuestions) {
		this.childQuestions = childQuestions;
	}

	public int getChildQuestionCount() {
		return childQuestionCount;
	}

	public void setChildQuestionCount(int childQuestionCount) {
		this.childQuestionCount = childQuestionCount;
	}

	public String getExamQuestionId() {
		return examQuestionId;
	}

	public void setExamQuestionId(String examQuestionId) {
		this.examQuestionId = examQuestionId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getAnswerStatus() {
		return answerStatus;
	}

	public void setAnswerStatus(String answerStatus) {
		this.answerStatus = answerStatus;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

	public boolean isCanAsk() {
		return canAsk;
	}

	public void setCanAsk(boolean canAsk) {
		this.canAsk = canAsk;
	}

	public String getEssence() {
		return essence;
	}

	public void setEssence(String essence) {
		this.essence = essence;
	}

	public int getShowAllAns() {
		return showAllAns;
	}

	public void setShowAllAns(int showAllAns) {
		this.showAllAns = showAllAns;
	}

	public boolean isShowChildQuestion() {
		return showChildQuestion;
	}

	public void setShowChildQuestion(boolean showChildQuestion) {
		this.showChildQuestion = showChildQuestion;
	}

	public boolean isShowThisChildQuestion() {
		return showThisChildQuestion;
	}

	public void setShowThisChildQuestion(boolean showThisChildQuestion) {
		this.showThisChildQuestion = showThisChildQuestion;
	}
}
