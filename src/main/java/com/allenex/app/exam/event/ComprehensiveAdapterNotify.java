/*
 * Keeps the constructor's boolean in a private field with no getter, so code outside sees only the
 * type.
 */
package com.allenex.app.exam.event;

public class ComprehensiveAdapterNotify {

    private static final String TAG = "ComprehensiveAdapterNotify";

    private boolean flag;

    public ComprehensiveAdapterNotify(boolean flag) {
        this.flag = flag;
    }
}
