/*
 * Carries one public boolean, isRefresh, set by the constructor and still writable afterwards.
 */
package com.allenex.app.exam.event;

public class UpdateEvent {

    private static final String TAG = "UpdateEvent";

    public boolean isRefresh;

    public UpdateEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
}
