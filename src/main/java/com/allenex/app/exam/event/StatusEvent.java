/*
 * Carries one public boolean, isRefresh, set by the constructor and still writable afterwards.
 */
package com.allenex.app.exam.event;

public class StatusEvent {

    private static final String TAG = "StatusEvent";

    public boolean isRefresh;

    public StatusEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
}
