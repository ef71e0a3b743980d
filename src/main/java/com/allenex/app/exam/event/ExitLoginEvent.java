/*
 * Carries one public boolean, isLogin, set by the constructor and still writable afterwards.
 */
package com.allenex.app.exam.event;

public class ExitLoginEvent {

    private static final String TAG = "ExitLoginEvent";

    public boolean isLogin;

    public ExitLoginEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
