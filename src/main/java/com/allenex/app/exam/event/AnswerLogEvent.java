/*
 * Wraps one AnswerLog in a public field set by the constructor, stored as given, null included,
 * and still writable afterwards.
 */
package com.allenex.app.exam.event;

import com.allenex.app.exam.view.user.bean.AnswerLog;

/**
 * 更新做题记录事件
 */
public class AnswerLogEvent {

    private static final String TAG = "AnswerLogEvent";
    public AnswerLog answerLog;


    public AnswerLogEvent(AnswerLog answerLog) {
        this.answerLog = answerLog;
    }


}
