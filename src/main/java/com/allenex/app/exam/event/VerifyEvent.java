/*
 * Keeps the constructor's boolean in a private field with no getter, so code outside sees only the
 * type.
 */
package com.allenex.app.exam.event;

/**
 * 身份验证
 */
public class VerifyEvent {

    private static final String TAG = "VerifyEvent";

    private boolean flag;

    public VerifyEvent(boolean flag) {
        this.flag = flag;
    }
}
