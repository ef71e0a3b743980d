/*
 * Same shape as ShowAnalyzeEvent, one public boolean flag, but a separate type, so code handling
 * one type does not receive the other.
 */
package com.allenex.app.exam.event;

/**
 * ShowAnalyze 控制
 */
public class ShowComprehensiveAnalyzeEvent {

    private static final String TAG = "ShowComprehensiveAnalyzeEvent";

    public boolean flag;


    public ShowComprehensiveAnalyzeEvent(boolean flag) {
        this.flag = flag;
    }
}
