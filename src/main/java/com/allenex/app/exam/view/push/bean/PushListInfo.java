/*
 * Every field is a String, so readStatus is compared as text and createTime is shown as sent, with
 * no parsing. PushFragmentAdapter reads only title, content, createTime and readStatus from it.
 */
package com.allenex.app.exam.view.push.bean;

/**
 * 推送消息列表中的一条消息；readStatus为"0"表示未读
 */
public class PushListInfo {

    private String pushMessageId;
    private String title;
    private String content;
    private String createTime;
    /**
     * PushFragmentAdapter tests only for "0"; any other value, including null, is drawn as read.
     */
    private String readStatus;
    private String url;
    private String questionAnswerId;

    public String getPushMessageId() {
        return pushMessageId;
    }

    public void setPushMessageId(String pushMessageId) {
        this.pushMessageId = pushMessageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getQuestionAnswerId() {
        return questionAnswerId;
    }

    public void setQuestionAnswerId(String questionAnswerId) {
        this.questionAnswerId = questionAnswerId;
    }
}
