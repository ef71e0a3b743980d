/*
 * Stores the constructor's boolean in a private field with no getter, so code outside sees only
 * the type.
 */
package com.allenex.app.exam.event;

/**
 * 关闭考试页面
 */
public class CloseExamActivity {

    private static final String TAG = "CloseExamActivity";

    private boolean flag;

    public CloseExamActivity(boolean flag) {
        this.flag = flag;
    }
}
