package com.allenex.app.exam.view.knowledge.bean;

import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;

/**
 * One knowledge point (or exam point) of a module, as the knowledge list and the search replies
 * send it. Cached per subject, exam and module type; the done, error and rate figures come from
 * the AnswerLog.
 */
@Table(name = "t_knowledge")
public class Knowledge {

	@Id
	private int dbId;
	private int knowledgeId;
	//知识点名称
	private String knowledgeName;
	//题目总数
	private int questionTotal;
	//已做题数
	private int questionFinishedNum;
	//错题数
	private int questionErrorNum;
	//正确率
	private String questionRate;
	private int examId;
	private int subjectId;
	private int typeId;

	public int getDbId() {
		return dbId;
	}

	public void setDbId(int dbId) {
		this.dbId = dbId;
	}

	public int getKnowledgeId() {
		return knowledgeId;
	}

	public void setKnowledgeId(int knowledgeId) {
		this.knowledgeId = knowledgeId;
	}

	public String getKnowledgeName() {
		return knowledgeName;
	}

	public void setKnowledgeName(String knowledgeName) {
		this.knowledgeName = knowledgeName;
	}

	public int getQuestionTotal() {
		return questionTotal;
	}

	public void setQuestionTotal(int questionTotal) {
		this.questionTotal = questionTotal;
	}

	public int getQuestionFinishedNum() {
		return questionFinishedNum;
	}

	public void setQuestionFinishedNum(int questionFinishedNum) {
		this.questionFinishedNum = questionFinishedNum;
	}

	public int getQuestionErrorNum() {
		return questionErrorNum;
	}

	public void setQuestionErrorNum(int questionErrorNum) {
		this.questionErrorNum = questionErrorNum;
	}

	public String getQuestionRate() {
		return questionRate;
	}

	public void setQuestionRate(String questionRate) {
		this.questionRate = questionRate;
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
}
