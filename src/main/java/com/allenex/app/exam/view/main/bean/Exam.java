package com.allenex.app.exam.view.main.bean;

import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;

import java.io.Serializable;
import java.util.List;

/**
 * 考试 (an exam with its subjects), from the exam list and kept in ExamDB; the subjects go to SubjectDB.
 */
@Table(name = "t_exam")
public class Exam implements Serializable {

	@Id
	private int dbId;
	private int examId;
	private String examName;
	private List<Subject> subjectList;

	public int getDbId() {
		return dbId;
	}

	public void setDbId(int dbId) {
		this.dbId = dbId;
	}

	public int getExamId() {
		return examId;
	}

	public void setExamId(int examId) {
		this.examId = examId;
	}

	public String getExamName() {
		return examName;
	}

	public void setExamName(String examName) {
		this.examName = examName;
	}

	public List<Subject> getSubjectList() {
		return subjectList;
	}

	public void setSubjectList(List<Subject> subjectList) {
		this.subjectList = subjectList;
	}
}
