/*
 * Holds the constructor's boolean in a private field with no getter, so code outside sees only the
 * type.
 */
package com.allenex.app.exam.event;

/**
 * 刷新答题卡
 */
public class FlushScorecard {
    private static final String TAG = "FlushScorecard";
    private boolean flag;

    public FlushScorecard(boolean flag) {
        this.flag = flag;
    }
}
