/*
 * Serializable holder of a title and a question list. ExamActivity parses it from the server body
 * in initPaper and from saved logs, and writes it back with fastjson in saveAnswerLog, so field
 * names here must stay in step with that stored JSON.
 */
package com.allenex.app.exam.view.exams.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 试卷：标题和题目列表，做题记录的 answers 以它的 JSON 保存
 */
public class ExamPaper implements Serializable {
	private String examinationTitle;
	/**
	 * Kept in page order: ExamActivity uses each list index as its ViewPager page index.
	 */
	private List<Question> questionList;

	public String getExaminationTitle() {
		return examinationTitle;
	}

	public void setExaminationTitle(String examinationTitle) {
		this.examinationTitle = examinationTitle;
	}

	public List<Question> getQuestionList() {
		return questionList;
	}

	public void setQuestionList(List<Question> questionList) {
		this.questionList = questionList;
	}
}
