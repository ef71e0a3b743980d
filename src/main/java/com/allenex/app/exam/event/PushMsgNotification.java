/*
 * Carries no data; the constructor does nothing, so only the type tells it apart.
 */
package com.allenex.app.exam.event;

/**
 * 推送消息显示新消息点
 */
public class PushMsgNotification {

    private static final String TAG = "PushMsgNotification";

    public PushMsgNotification() {
    }
}
