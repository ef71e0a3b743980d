/*
 * Serializable holder that pairs a list of MainItem entries with one ExamRecord. Its setters store
 * the given references as they are, with no checks.
 */
package com.allenex.app.exam.view.main.bean;

import java.io.Serializable;
import java.util.List;

public class MainData implements Serializable{
	private List<MainItem> homeList;

	private ExamRecord examRecord;

	public ExamRecord getExamRecord() {
		return examRecord;
	}

	public void setExamRecord(ExamRecord examRecord) {
		this.examRecord = examRecord;
	}

	public List<MainItem> getHomeList() {
		return homeList;
	}

	public void setHomeList(List<MainItem> homeList) {
		this.homeList = homeList;
	}
}
