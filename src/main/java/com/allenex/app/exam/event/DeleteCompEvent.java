/*
 * Carries no data; its no-argument constructor does nothing, so only the type tells it apart.
 */
package com.allenex.app.exam.event;

/**
 * 删除综合题
 */
public class DeleteCompEvent {

    private static final String TAG = "DeleteCompEvent";

    public DeleteCompEvent() {

    }
}
