/*
 * Plain holder of a list of Exam objects, with no logic of its own.
 */
package com.allenex.app.exam.view.intro.bean;

import com.allenex.app.exam.view.main.bean.Exam;

import java.util.List;

/**
 * 考试列表
 */
public class ExamList {

	private List<Exam> examList;

	public List<Exam> getExamList() {
		return examList;
	}

	public void setExamList(List<Exam> examList) {
		this.examList = examList;
	}
}
