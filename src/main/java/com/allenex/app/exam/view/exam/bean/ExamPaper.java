/*
 * Plain holder pairing one Examination with its question list. The setter keeps the list reference
 * it is given, so the caller owns the list's order and contents.
 */
package com.allenex.app.exam.view.exam.bean;

import java.util.List;

/**
 * A paper: its Examination and its questions, in page order.
 */
public class ExamPaper {
    private Examination examination;
    /**
     * Ordered as the pages are shown, so a list index doubles as a page index.
     */
    private List<Question> questionList;

    public Examination getExamination() {
        return examination;
    }

    public void setExamination(Examination examination) {
        this.examination = examination;
    }

    public List<Question> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<Question> questionList) {
        this.questionList = questionList;
    }
}
