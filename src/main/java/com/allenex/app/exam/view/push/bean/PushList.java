/*
 * Wraps the messageList of one push type; it stays null until setMessageList is called.
 */
package com.allenex.app.exam.view.push.bean;

import java.util.List;

/**
 * 某一推送类型的消息列表
 */
public class PushList {

    private List<PushListInfo> messageList;

    public List<PushListInfo> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<PushListInfo> messageList) {
        this.messageList = messageList;
    }
}
