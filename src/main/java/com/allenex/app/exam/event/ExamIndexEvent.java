package com.allenex.app.exam.event;

/**
 * 答题后跳转事件: the answered question's position and the type its page posts.
 */
public class ExamIndexEvent {

    public int position;

    public int type;

    public ExamIndexEvent(int position, int type) {
        this.position = position;
        this.type = type;
    }

}
