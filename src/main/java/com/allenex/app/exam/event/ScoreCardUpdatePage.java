/*
 * Carries one public int index, set by the constructor and still writable afterwards.
 */
package com.allenex.app.exam.event;

/**
 * 更新综合题页码
 */
public class ScoreCardUpdatePage {

    private static final String TAG = "Comprehensive";

    public int index;

    public ScoreCardUpdatePage(int index) {
        this.index = index;
    }
}
