package com.allenex.app.exam.view.exam.bean;

/**
 * A paper's heading: its title, the question count shown as the title total, and its id.
 */
public class Examination {
    private String examinationTitle;
    private int questionCount;
    private int examinationId;

    public String getExaminationTitle() {
        return examinationTitle;
    }

    public void setExaminationTitle(String examinationTitle) {
        this.examinationTitle = examinationTitle;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public void setExaminationId(int examinationId) {
        this.examinationId = examinationId;
    }
}
