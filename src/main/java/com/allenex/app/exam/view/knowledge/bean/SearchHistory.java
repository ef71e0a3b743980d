/*
 * Database row of one search, mapped to t_search_history and keyed by dbId. SearchHistoryDB scopes
 * rows by userId, examId, subjectId and typeId. It also matches searchContent exactly to find an
 * existing entry.
 */
package com.allenex.app.exam.view.knowledge.bean;

import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;

import java.io.Serializable;

/**
 * One stored search of a user, kept per exam, subject and module type. Handed to
 * SearchResultActivity as the "SearchContent" extra.
 */
@Table(name = "t_search_history")
public class SearchHistory implements Serializable {

	/**
	 * Row key used by deleteById, and the column SearchHistoryDB sorts the history by.
	 */
	@Id
	private int dbId;
	//搜索内容
	private String searchContent;
	/**
	 * Part of every SearchHistoryDB lookup, so different users' histories stay apart.
	 */
	private String userId;
	private int examId;
	private int subjectId;
	private int typeId;

	public int getDbId() {
		return dbId;
	}

	public void setDbId(int dbId) {
		this.dbId = dbId;
	}

	public String getSearchContent() {
		return searchContent;
	}

	public void setSearchContent(String searchContent) {
		this.searchContent = searchContent;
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
}
