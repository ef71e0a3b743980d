/*
 * Every field is a String, and PushMessageHandler fills each one from the push extra of the same
 * name. It is Serializable so that the whole object can ride in an Intent under the key
 * "pushMessage".
 */
package com.allenex.app.exam.view.push.bean;

import java.io.Serializable;

/**
 * 推送消息: what a push carries to the screen it opens.
 */
public class PushMessage implements Serializable {

    // "2" is a question answer
    private String messageTypeValue;
    /**
     * Passed on unchanged as the String extra "examId" when a question answer message is opened.
     */
    private String examId;
    /**
     * Leaves PushMessageHandler under the extra key "questionAnswerId", not "questionId".
     */
    private String questionId;
    private String pushTypeName;
    private String url;

    public String getMessageTypeValue() {
        return messageTypeValue;
    }

    public void setMessageTypeValue(String messageTypeValue) {
        this.messageTypeValue = messageTypeValue;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getPushTypeName() {
        return pushTypeName;
    }

    public void setPushTypeName(String pushTypeName) {
        this.pushTypeName = pushTypeName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
