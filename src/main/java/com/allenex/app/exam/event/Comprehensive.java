/*
 * Pairs an int index with a question id string; both are public, stored as given by the
 * constructor and writable afterwards.
 */
package com.allenex.app.exam.event;

/**
 * 综合题Event
 */
public class Comprehensive {

    private static final String TAG = "Comprehensive";

    public int index;
    public String questionId;

    public Comprehensive(int index, String questionId) {
        this.index = index;
        this.questionId = questionId;
    }

}
