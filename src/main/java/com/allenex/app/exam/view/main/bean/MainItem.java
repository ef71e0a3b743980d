/*
 * Serializable row that the yunqing annotations map to table t_mainitem, with dbId as its key. It
 * carries exam, subject and type ids, titles, problem counts and flags, and its accessors read and
 * write every field without validation.
 */
package com.allenex.app.exam.view.main.bean;

import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;

import java.io.Serializable;

@Table(name = "t_mainitem")
public class MainItem implements Serializable {

	/**
	 * dbId is the key that MainItemDB.delete passes to deleteById and that MainItemDB.find looks
	 * up, so it has to match a stored row.
	 */
	@Id
	private int dbId;
	/**
	 * typeId, together with examId and subjectId, forms the three-column lookup that
	 * MainItemDB.findByTypeId uses to pick a single row.
	 */
	private int typeId;
	//是否锁
	private int lock;
	//主标题
	private String mainTitle;
	//副标题
	private String subTitle;
	//题目总数
	private int problemTotalNum;
	//已刷题目数
	private int problemDoneNum;
	private String version;
	private String alias;
	/**
	 * examId and subjectId are the filter columns for MainItemDB.findAllBySubjectId, so a row
	 * stored with other values is not returned by that query.
	 */
	private int examId;
	private int subjectId;
	private boolean isUpdate;

	private boolean isEnable;

	//控制考试页面类型
	private String examinationPageType;

	public String getExaminationPageType() {
		return examinationPageType;
	}

	public void setExaminationPageType(String examinationPageType) {
		this.examinationPageType = examinationPageType;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public int getDbId() {
		return dbId;
	}

	public void setDbId(int dbId) {
		this.dbId = dbId;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getMainTitle() {
		return mainTitle;
	}

	public void setMainTitle(String mainTitle) {
		this.mainTitle = mainTitle;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public int getProblemTotalNum() {
		return problemTotalNum;
	}

	public void setProblemTotalNum(int problemTotalNum) {
		this.problemTotalNum = problemTotalNum;
	}

	public int getProblemDoneNum() {
		return problemDoneNum;
	}

	public void setProblemDoneNum(int problemDoneNum) {
		this.problemDoneNum = problemDoneNum;
	}

	public int getLock() {
		return lock;
	}

	public void setLock(int lock) {
		this.lock = lock;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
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

	public boolean isUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setIsEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

}
