/*
 * Stand-in for the Umeng push SDK (a push service that can't be had here): the app's handler for
 * a push that arrives; PushAgent.deliver hands it each message on the main thread.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}
}
