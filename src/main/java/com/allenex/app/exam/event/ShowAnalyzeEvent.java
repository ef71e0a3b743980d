/*
 * Carries one public boolean, flag, set by the constructor and still writable afterwards.
 */
package com.allenex.app.exam.event;

/**
 * ShowAnalyze 控制
 */
public class ShowAnalyzeEvent {

    private static final String TAG = "ShowAnalyzeEvent";

    public boolean flag;


    public ShowAnalyzeEvent(boolean flag) {
        this.flag = flag;
    }
}
